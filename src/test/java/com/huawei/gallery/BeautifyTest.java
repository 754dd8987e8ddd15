/*
 * Drives Beautify's edit screens under Robolectric with native graphics, so bitmaps hold real
 * pixels. Each test writes a grey photo through open, builds Beautify on it, starts each tab's
 * activity with start, acts on it through click, draw and drag, and reads back what was saved:
 * savedPath takes the file from the last broadcast to AutoUpload, and assertNear compares colours
 * channel by channel. Constant.DEFAUT_PATH, Beautify.popwin and GalleryHost's media store are
 * static, so their state is shared by every screen within a test.
 */
package com.huawei.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import com.huawei.PI.PI;
import com.huawei.app.Constant;

/**
 * The edit screens opened through Beautify as Gallery opens it. Robolectric's TabHost records the
 * tabs' intents without starting them, so the tests start each tab from the intent Beautify gave it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifyTest {

    /**
     * Every channel at 100 leaves room both ways: +100 gives 200, and -128 clamps to 0.
     */
    private static final int GREY = Color.rgb(100, 100, 100);
    private final Application app = RuntimeEnvironment.getApplication();
    private Beautify beautify;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // DEFAUT_PATH is static, so each test points it under the mounted storage before any
        // screen saves.
        Constant.DEFAUT_PATH = Environment.getExternalStorageDirectory() + "/huawei/gallery/";
    }

    @Test
    public void framesThePhotoAndSaves() throws Exception {
        String path = open(200, 150);
        TabHost tabs = beautify.getTabHost();
        // Beautify opens on the Fram tab, and each tab's intent carries the path and the name
        // Beautify was given.
        assertEquals("Fram", shadowOf(tabs).getCurrentTabSpec().getTag());
        assertEquals(path, tab("MatchColorActivity").getStringExtra("path"));
        assertEquals("photo.png", tab("CutPicture").getStringExtra("name"));

        Fram fram = start(Fram.class);
        android.widget.Gallery frames = fram.findViewById(R.id.my_gallery);
        assertEquals(9, frames.getCount());
        draw(fram);
        click(fram, R.id.bottom_save_layout); // no frame chosen yet: the photo as it is
        assertNear(GREY, BitmapFactory.decodeFile(savedPath()).getPixel(3, 3));
        // Clicking item 0 picks the first frame, whose border is the red checked below.
        frames.performItemClick(null, 0, 0);
        draw(fram);
        draw(fram); // a redraw reads the blended pixels again
        click(fram, R.id.bottom_save_layout);

        Bitmap saved = BitmapFactory.decodeFile(savedPath());
        assertEquals(200, saved.getWidth());
        assertNear(Color.rgb(200, 40, 40), saved.getPixel(3, 3)); // the frame's border
        assertNear(GREY, saved.getPixel(100, 75)); // the photo where the frame is transparent
        // Reset drops the frame: the next save is the plain photo again.
        click(fram, R.id.bottom_reset_layout);
        draw(fram);
        click(fram, R.id.bottom_save_layout);
        assertNear(GREY, BitmapFactory.decodeFile(savedPath()).getPixel(3, 3));
    }

    @Test
    public void cropsTheBoxAndSaves() {
        open(200, 150);
        CutPicture cut = start(CutPicture.class);
        // The crop view is the layout's first child; the drags' touches go straight to it.
        View crop = ((ViewGroup) cut.findViewById(R.id.cutLinearLayout)).getChildAt(0);
        // The box starts at x 32..80, y 47..117 of the 320x470 display; the photo is drawn 1.6 times.
        drag(crop, 25, 80, 15, 80, 15, 80); // left edge out by 10: x 22..90
        drag(crop, 50, 40, 50, 30, 50, 25); // top edge up by 15: y 32..132
        drag(crop, 50, 140, 50, 150, 50, 155); // bottom edge down by 15: y 17..147
        click(cut, R.id.bottom_save_layout);

        // This save is checked through the path in the toast and the file in that folder.
        assertEquals(app.getString(R.string.save_image_to) + Constant.DEFAUT_PATH,
                ShadowToast.getTextOfLatestToast());
        File[] files = new File(Constant.DEFAUT_PATH).listFiles();
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // Display x 22..90 over the scale 1.6 (times 10/16, truncated) gives 56 - 13 = 43 pixels;
        // y 17..147 gives 91 - 10 = 81.
        assertEquals(90 * 10 / 16 - 22 * 10 / 16, saved.getWidth());
        assertEquals(147 * 10 / 16 - 17 * 10 / 16, saved.getHeight());
    }

    @Test
    public void rotatesAndSaves() {
        open(200, 150);
        // Fram is started first, as its tab is the one shown when Beautify opens.
        start(Fram.class);
        ImageRotateActivity rotate = start(ImageRotateActivity.class);
        // imgBtn2 turns the photo a quarter turn, so width and height swap: 200x150 saves as
        // 150x200.
        click(rotate, R.id.imgBtn2);
        click(rotate, R.id.bottom_save_layout);

        Bitmap saved = BitmapFactory.decodeFile(savedPath());
        assertEquals(150, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void toneAndColourChangePixelsAndSave() {
        open(200, 150);
        start(Fram.class);
        ImageToneActivity tone = start(ImageToneActivity.class);
        draw(tone); // shown, and saved, before the user moves a slider
        click(tone, R.id.bottom_save_layout);
        assertNear(GREY, BitmapFactory.decodeFile(savedPath()).getPixel(100, 75));
        SeekBar bright = tone.findViewById(R.id.seekBar_bright);
        // Slider progress less 128 is the level: 200 is +72.
        bright.setProgress(200);
        draw(tone);
        bright.setProgress(228); // the redraw starts again from the photo: +100, not +172
        draw(tone);
        click(tone, R.id.bottom_save_layout);
        assertNear(Color.rgb(200, 200, 200), BitmapFactory.decodeFile(savedPath()).getPixel(100, 75));

        // each slider moves its own channel alone: green down, then red up, then blue up instead
        MatchColorActivity colour = start(MatchColorActivity.class);
        draw(colour);
        SeekBar red = colour.findViewById(R.id.seekBar_R);
        ((SeekBar) colour.findViewById(R.id.seekBar_G)).setProgress(0);
        // Green at progress 0 is level -128, which takes green from 100 to 0 while red and blue
        // stay.
        draw(colour);
        click(colour, R.id.bottom_save_layout);
        assertNear(Color.rgb(100, 0, 100), BitmapFactory.decodeFile(savedPath()).getPixel(100, 75));
        // 228 is +100: red goes to 200, while green keeps its 0.
        red.setProgress(228);
        draw(colour);
        click(colour, R.id.bottom_save_layout);
        assertNear(Color.rgb(200, 0, 100), BitmapFactory.decodeFile(savedPath()).getPixel(100, 75));
        // Red back at 128 is level 0 and returns to 100, while blue at 228 rises to 200.
        red.setProgress(128);
        ((SeekBar) colour.findViewById(R.id.seekBar_B)).setProgress(228);
        draw(colour);
        click(colour, R.id.bottom_save_layout);
        assertNear(Color.rgb(100, 0, 200), BitmapFactory.decodeFile(savedPath()).getPixel(100, 75));
    }

    @Test
    public void sharesTheSavedPictureWithTheChosenApp() {
        // the media database: the pictures the scanner was given, numbered from 1
        GalleryHost.mediaStore((cursor, args) -> {
            // The stubbed media query answers a path with one row holding its place in the
            // scanner's list plus 1, and with no row when the scanner never got it.
            int i = new ArrayList<String>(ShadowMediaScannerConnection.getSavedPaths()).indexOf(args[0]);
            if (i >= 0) {
                cursor.addRow(new Object[] { i + 1 });
            }
        });
        ComponentName mail = app("com.example.mail", "image/*");
        // An app taking only text/plain must not be offered for a picture.
        app("com.example.notes", "text/plain");
        open(200, 150);
        Fram fram = start(Fram.class);
        // The picture is saved first, since sharing needs a saved, scanned file.
        click(fram, R.id.bottom_save_layout);
        click(fram, R.id.bottom_share_layout);

        // The chooser popup's first child is the list of apps.
        ListView list = (ListView) ((ViewGroup) Beautify.popwin.getContentView()).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(mail.getClassName(), ((ResolveInfo) list.getAdapter().getItem(0)).activityInfo.name);
        list.performItemClick(null, 0, 0);

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(mail, sent.getComponent());
        assertEquals("image/*", sent.getType());
        // Id 1: the saved file is the first path the scanner got.
        assertEquals(Uri.parse("content://media/external/images/media/1"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the chosen app open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Choosing an app closes the popup.
        assertFalse(Beautify.popwin.isShowing());
    }

    @Test
    public void refusesToShareUnsavedOrUnindexedPicturesAndTooLargeOnes() {
        open(200, 150);
        Fram fram = start(Fram.class);
        // Sharing before any save only shows a toast.
        click(fram, R.id.bottom_share_layout);
        assertEquals(app.getString(R.string.failed_save_first), ShadowToast.getTextOfLatestToast());
        click(fram, R.id.bottom_save_layout);
        click(fram, R.id.bottom_share_layout); // the media database hasn't got the picture
        assertEquals(app.getString(R.string.share_failed_try_later), ShadowToast.getTextOfLatestToast());

        open(801, 600);
        start(Fram.class);
        // Idle runs the main thread's posted work; only then are the toast and Beautify's
        // finishing seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_memory_for_big_image), ShadowToast.getTextOfLatestToast());
        assertTrue(beautify.isFinishing());
    }

    /** A screen neither 240, 320 nor 480 pixels wide shows the photo in the tabs too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsThePhotoOnOtherScreenWidths() {
        open(200, 150);
        // The grey at (180, 250) of each screenshot shows the photo drawn on this 360dp-wide
        // screen.
        assertNear(GREY, draw(start(Fram.class)).getPixel(180, 250));
        assertNear(GREY, draw(start(ImageToneActivity.class)).getPixel(180, 250));
        assertNear(GREY, draw(start(ImageRotateActivity.class)).getPixel(180, 250));
    }

    /** Level 0 changes nothing, levels clamp at 0 and 255, Blend keeps the picture under clear frame. */
    @Test
    public void nativeRules() throws Exception {
        Class.forName(Fram.class.getName()); // loads libPImage
        ByteBuffer src = pixels(10, 100, 250, 255, 200, 128, 0, 255);
        ByteBuffer dst = ByteBuffer.allocateDirect(8);
        ByteBuffer copy = pixels(10, 100, 250, 255, 200, 128, 0, 255);
        // Two pixels of 4 bytes each, width 2 and height 1; level 0 copies src into dst unchanged.
        PI.ChangeBright(dst, src, 2, 1, 0);
        assertEquals(copy, dst);
        PI.ChangeContrast(dst, src, 2, 1, 0);
        assertEquals(copy, dst);
        PI.ChangeSaturation(dst, src, 2, 1, 0);
        assertEquals(copy, dst);
        PI.ChangeRGB(dst, src, 2, 1, 0, 0, 0);
        assertEquals(copy, dst);

        PI.ChangeBright(dst, src, 2, 1, 100);
        // Brightness adds 100 to B, G and R, clamping at 255, and leaves alpha: 10 goes to 110,
        // 200 to 255.
        assertEquals(pixels(110, 200, 255, 255, 255, 228, 100, 255), dst);
        // the host's bytes: B, G, R, A
        PI.ChangeRGB(dst, src, 2, 1, -20, 127, -128);
        // The levels go to R, G and B in that order: blue 10 - 128 clamps to 0, green 100 + 127 is
        // 227, red 250 - 20 is 230.
        assertEquals(pixels(0, 227, 230, 255, 72, 255, 0, 255), dst);
        PI.ChangeContrast(dst, src, 2, 1, 127);
        // Contrast pushes values away from 128, which stays put: 100 falls to 73 and 250 clamps at
        // 255.
        assertEquals(pixels(0, 73, 255, 255, 255, 128, 0, 255), dst);
        PI.ChangeSaturation(dst, src, 2, 1, -128);
        // -128 makes each pixel grey at 0.299 R + 0.587 G + 0.114 B, truncated: 134 for the first,
        // 97 for the second.
        assertEquals(pixels(134, 134, 134, 255, 97, 97, 97, 255), dst);
        // None of the calls writes to src.
        assertEquals(copy, src);

        // A 1x1 frame stretched over both pixels: clear keeps the picture, opaque replaces it.
        PI.Blend(dst, src, 2, 1, pixels(0, 0, 0, 0), 1, 1);
        assertEquals(copy, dst);
        PI.Blend(dst, src, 2, 1, pixels(9, 8, 7, 255), 1, 1);
        // An opaque frame pixel replaces both picture pixels.
        assertEquals(pixels(9, 8, 7, 255, 9, 8, 7, 255), dst);
    }

    /** Writes a grey photo to the device's storage and opens Beautify on it. */
    private String open(int width, int height) {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(app, Beautify.class).putExtra("name", photo.getName())
                .putExtra("path", photo.getPath());
        // setup takes Beautify through create, start and resume, so its tabs are built.
        beautify = Robolectric.buildActivity(Beautify.class, intent).setup().get();
        return photo.getPath();
    }

    private Intent tab(String tag) {
        return shadowOf(shadowOf(beautify.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Each tab's tag is its activity's simple name, so the tab's own intent starts the screen
        // as Beautify set it up.
        return Robolectric.buildActivity(screen, tab(screen.getSimpleName())).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idle runs what the click posted to the main thread before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap draw(Activity screen) {
        // 320x470 is the display size the crop coordinates and pixel checks assume.
        Bitmap screenshot = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        screen.getWindow().getDecorView().draw(new Canvas(screenshot));
        return screenshot;
    }

    /** A finger put down, moved and lifted on the crop view. */
    private static void drag(View view, int... xy) {
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 3; i++) {
            long now = SystemClock.uptimeMillis();
            // xy holds six values: down at the first pair, move to the second, up at the third.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    /** An app that takes what ACTION_SEND carries of the given type. */
    private ComponentName app(String pkg, String type) {
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // Registered with the package manager, so queries for ACTION_SEND with this type find the
        // app.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The file named by the last save's message to AutoUpload. */
    private String savedPath() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast counts, so it is the latest save's.
        Intent notice = sent.get(sent.size() - 1);
        assertEquals("com.huawei.gallery.AutoUpload", notice.getComponent().getClassName());
        String message = notice.getStringExtra("errorstring");
        String prefix = app.getString(R.string.save_image_to);
        assertTrue(message, message.startsWith(prefix + Constant.DEFAUT_PATH));
        // The message is the save-to text followed by the path; cutting off the text's length
        // leaves the path.
        return message.substring(prefix.length());
    }

    private static ByteBuffer pixels(int... bytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        for (int b : bytes) {
            buffer.put((byte) b);
        }
        // Rewound to position 0, since ByteBuffer equality compares from each buffer's position to
        // its limit.
        return buffer.rewind();
    }

    /** Equal within the JPEG's loss. */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        // Each colour channel may differ by up to 7; alpha is not compared.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 8);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
