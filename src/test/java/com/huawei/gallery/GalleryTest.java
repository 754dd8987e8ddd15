/*
 * Drives Gallery in Robolectric as a user would: the album list after sign-in, failed sign-ins,
 * creating, renaming, describing and deleting albums, browsing and deleting photos, the device's
 * photos and the logout dialog, all against an AlbumServer kept on a temporary directory. The
 * server starts once for the class. Each test then gets a new account and token, and a netdisk
 * folder holding Home and Trip, where Trip has two PNGs and a text note. Every test begins with
 * launch(). The helpers read the grid's tile titles, the tile pictures and the last toast's text.
 * Loading ends on other threads, so checks poll the main looper through waitFor.
 */
package com.huawei.gallery;

import static com.huawei.gallery.GalleryHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.app.Constant;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.layer.GridLayer;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.thread.GetNewAlbumThread;
import com.huawei.gallery.utils.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AlbumServer;

/** The album jobs started from Gallery as a user would, against the stand-in album server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryHost.AccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalleryTest {

    /**
     * Shared directory given to every AlbumServer.start call, so a server restarted during a test
     * finds the same stored folders.
     */
    private static File data;
    private static int accounts;

    private Application app;
    private String name;
    private String token;
    /** The account's /Netdisk on the stand-in: Home, and Trip with two photos and a note. */
    private File netdisk;
    /**
     * Reassigned by each start(), so after a restart it points at the newest activity.
     */
    private Gallery gallery;
    /**
     * The GridLayer that start() takes as the first child of the content view; titles() and
     * picture() read from its adapter.
     */
    private GridLayer grid;

    @BeforeClass
    public static void startServer() throws Exception {
        // One directory for the whole class; the server keeps every account's folders under it.
        data = Files.createTempDirectory("gallery").toFile();
        AlbumServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        // Also runs after a test that stopped and restarted the server, since that test restarts
        // it in a finally block.
        AlbumServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before Gallery starts, so any check of the external storage state sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        accounts++;
        name = "user" + accounts + "@example.com";
        token = "gallery-token-" + accounts;
        // Puts the com.huawei.cloud account and its token into AccountManager and grants the
        // manifest's permissions before any activity is built.
        GalleryHost.setUp(app, name, token);
        // start is called again to get the server handle; netdisk(token) is the folder for this
        // token's albums, filled on the next lines.
        netdisk = AlbumServer.start(data).netdisk(token);
        new File(netdisk, "Home").mkdir();
        File trip = new File(netdisk, "Trip");
        trip.mkdir();
        // 300 x 200, so with thumbnails of at most 100 x 120 it scales by 1/3 to 100 x 67, as
        // openTrip checks.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(trip, "a.png"));
        // 200 x 300 scales by 120/300 = 0.4 to 80 x 120, the other size openTrip checks.
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", new File(trip, "b.png"));
        // Not an image, so Trip's photo list must leave it out.
        Files.write(new File(trip, "notes.txt").toPath(), "not a photo".getBytes());
    }

    @Test
    public void albumsAreListedAfterSignIn() throws Exception {
        launch();
        assertEquals(name, Gallery.strAccountName);
        // The token stored under "authtoken" must be the one GalleryHost.setUp gave
        // AccountManager, and the stored account type must be that account's type.
        assertEquals(token, app.getSharedPreferences(Constant.ACCOUNT, 0).getString("authtoken", null));
        assertEquals("com.huawei.cloud", app.getSharedPreferences(Constant.ACCOUNT, 0).getString("accountType", null));
        assertEquals(GridLayer.STATE_ALBUMS, grid.getState());
    }

    @Test
    public void signInFailuresAreToldAndLeaveTheDeviceAlbum() throws Exception {
        // no cloud account on the device, after a sign-in: the albums listed then are gone
        launch();
        // The account is kept in a variable so the same one can be added back further down.
        Account account = AccountManager.get(app).getAccountsByType("com.huawei.cloud")[0];
        AccountManager.get(app).removeAccountExplicitly(account);
        // start(), not launch(), because launch() would fail waiting for the cloud albums.
        start();
        // Read without waiting: the test expects the missing-account toast to be shown by the time
        // setup returns.
        assertEquals(app.getString(R.string.unlogin_cloud_album), lastToast());
        assertEquals(Arrays.asList("Camera"), titles());
        // a token the server refuses (empty): client auth answers "false"
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        // An empty token is refused by client auth, and the failure arrives later, hence the
        // waitFor.
        AccountManager.get(app).setAuthToken(account, "cloud", "");
        start();
        assertTrue(waitFor(() -> app.getString(R.string.get_authinfo_failed).equals(lastToast())));
        // the server can't be reached: the connection error (505)
        AccountManager.get(app).setAuthToken(account, "cloud", token);
        // With the server stopped, the connection fails and Gallery tells the loading error.
        AlbumServer.stop();
        try {
            start();
            assertTrue(waitFor(() -> app.getString(R.string.loading_exception).equals(lastToast())));
        } finally {
            // Restarted in finally, since the server is static and the class's later tests need it
            // even if this assertion fails.
            AlbumServer.start(data);
        }
        // After each failed sign-in, only the device's own album is left.
        assertEquals(Arrays.asList("Camera"), titles());
    }

    @Test
    public void albumIsCreatedThroughCreateAblumActivity() throws Exception {
        launch();
        CreateAblumActivity create = newAlbumScreen();
        EditText album = (EditText) create.findViewById(R.id.newAlbum);
        // refused: a name that exists, no name, a character a folder can't hold
        album.setText("Trip");
        // The button's id is spelled confrim in the layout.
        create.findViewById(R.id.confrim).performClick();
        assertEquals(app.getString(R.string.album_name_exist), lastToast());
        album.setText("");
        create.findViewById(R.id.confrim).performClick();
        assertEquals(app.getString(R.string.input_album_name), lastToast());
        album.setText("a/b");
        create.findViewById(R.id.confrim).performClick();
        assertEquals(app.getString(R.string.wrong_name), lastToast());
        // Only the refused name with a slash is checked to be cleared from the field.
        assertEquals("", album.getText().toString());
        // None of the three refusals closes the screen.
        assertFalse(create.isFinishing());

        album.setText("Party");
        ((EditText) create.findViewById(R.id.description)).setText("with friends");
        create.findViewById(R.id.confrim).performClick();
        assertTrue(create.isFinishing());
        // The new album is added after the server's albums and before Camera.
        assertTrue(waitFor(() -> titles().equals(Arrays.asList("Home", "Trip", "Party", "Camera"))));
        assertEquals(app.getString(R.string.create_album_successfully), lastToast());
        // Reads Party straight from the server through the service with this test's token, so the
        // description is the one stored, not one shown on screen.
        Album party = DataSourceServiceImpl.getInstance(app, token, null, Util.getDeviceModel()).getAlbumInfo("Party");
        assertEquals("with friends", party.desc);
        // made now
        long made = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(party.createTime).getTime();
        // Within 60 s of now, so a wrong time zone or a constant time would fail.
        assertTrue(party.createTime, Math.abs(made - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void albumIsRenamedAndDescribedThroughGalleryAttribute() throws Exception {
        launch();
        // Home gone from the server meanwhile: its screen comes with no name, and the change fails
        new File(netdisk, "Home").delete();
        // Home's tile, first item of its menu: the attribute screen.
        contextMenu(0, 0);
        GalleryAttribute gone = attributeScreen();
        ((EditText) gone.findViewById(R.id.newAlbum)).setText("Work");
        ((EditText) gone.findViewById(R.id.description)).setText("desk");
        gone.findViewById(R.id.confrim).performClick();
        // The screen closes at once; the failure toast arrives after the server answers.
        assertTrue(gone.isFinishing());
        assertTrue(waitFor(() -> app.getString(R.string.modify_failure).equals(lastToast())));

        // Trip's photos opened once: their thumbnails are kept, and the album shows one of them
        openTrip();
        // Back from Trip's photos to the album grid, so position 1 is Trip again.
        gallery.onBackPressed();
        contextMenu(1, 0);
        GalleryAttribute attribute = attributeScreen();
        Bitmap picture = ((BitmapDrawable) ((ImageView) attribute.findViewById(R.id.imageAlbum)).getDrawable()).getBitmap();
        // 100 x 67 is a.png's thumbnail, kept from openTrip and shown as the album picture.
        assertEquals(100, picture.getWidth());
        assertEquals(67, picture.getHeight());
        EditText album = (EditText) attribute.findViewById(R.id.newAlbum);
        assertEquals("Trip", album.getText().toString());
        // refused: no name, a character a folder can't hold
        album.setText("");
        attribute.findViewById(R.id.confrim).performClick();
        // Renaming uses different toast strings from creating an album for the same refusals.
        assertEquals(app.getString(R.string.input_album_name_tip), lastToast());
        album.setText("x:y");
        attribute.findViewById(R.id.confrim).performClick();
        assertEquals(app.getString(R.string.album_name_invalide), lastToast());
        assertFalse(attribute.isFinishing());

        album.setText("Holiday");
        ((EditText) attribute.findViewById(R.id.description)).setText("by the sea");
        attribute.findViewById(R.id.confrim).performClick();
        assertTrue(attribute.isFinishing());
        // Home is gone from the server, so after the reload only the renamed Trip and Camera
        // remain.
        assertTrue(waitFor(() -> titles().equals(Arrays.asList("Holiday", "Camera"))));
        assertEquals(app.getString(R.string.modify_success), lastToast());
        // The rename moves the folder together with its files.
        assertTrue(new File(netdisk, "Holiday/a.png").isFile());
        assertEquals("by the sea", DataSourceServiceImpl.getInstance(app, token, null, Util.getDeviceModel())
                .getAlbumInfo("Holiday").desc);
    }

    @Test
    public void albumIsDeleted() throws Exception {
        launch();
        // Item 1 of an album's menu deletes it; Home is at position 0.
        contextMenu(0, 1);
        assertTrue(waitFor(() -> titles().equals(Arrays.asList("Trip", "Camera"))));
        assertEquals(app.getString(R.string.remove_folder_successfully), lastToast());
        // The folder itself is removed from the server.
        assertFalse(new File(netdisk, "Home").exists());
    }

    @Test
    public void albumOpensOnItsPhotosWithThumbnails() throws Exception {
        launch();
        openTrip();
        gallery.onBackPressed();
        // Going back returns to the same three albums, so opening an album changes no stored data.
        assertEquals(Arrays.asList("Home", "Trip", "Camera"), titles());
    }

    @Test
    public void photoIsDeleted() throws Exception {
        launch();
        openTrip();
        // In photo state, item 0 of the first tile's menu deletes a.png; on a device photo the
        // same item opens Beautify.
        contextMenu(0, 0);
        assertTrue(waitFor(() -> titles().equals(Arrays.asList("b.png"))));
        assertFalse(new File(netdisk, "Trip/a.png").exists());
        assertTrue(new File(netdisk, "Trip/b.png").exists());
    }

    @Test
    public void devicePhotosAreOneMoreAlbum() throws Exception {
        // a tall photo, then a wide one in the same row, then one in the next row
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.png");
        // 100 x 400, taller than it is wide.
        File tall = new File(photo.getParentFile(), "tall.png");
        photo.getParentFile().mkdirs();
        // 400 x 300; the p1 and p2 rows both point to this one file.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        ImageIO.write(new BufferedImage(100, 400, BufferedImage.TYPE_INT_RGB), "png", tall);
        // Each row gives the path, then the name, so Gallery's query must ask for the columns in
        // that order; the arguments are ignored, so every query gets all three rows.
        GalleryHost.mediaStore((c, args) -> {
            c.addRow(new Object[] { tall.getPath(), "tall.png" });
            c.addRow(new Object[] { photo.getPath(), "p1.png" });
            c.addRow(new Object[] { photo.getPath(), "p2.png" });
        });
        launch();
        // Camera sits at position 2, after Home and Trip.
        grid.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("tall.png", "p1.png", "p2.png"), titles());
        // Expects p1's 400 x 300 to shrink to width 100 and tall.png to height 100.
        assertTrue(waitFor(() -> picture(1).getWidth() == 100 && picture(0).getHeight() == 100));
        // 400 x 300 at width 100 gives 300 / 4 = 75.
        assertEquals(75, picture(1).getHeight());
        // tiles of one height: the next row starts below each caption
        assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(1).getHeight());
        assertTrue(grid.getChildAt(0).getBottom() < grid.getChildAt(2).getTop());
        // Item 0 of the p1 tile's menu starts Beautify; the intent carries the tile's name and
        // file path.
        contextMenu(1, 0);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Beautify.class.getName(), edit.getComponent().getClassName());
        assertEquals("p1.png", edit.getStringExtra("name"));
        assertEquals(photo.getPath(), edit.getStringExtra("path"));
    }

    @Test
    public void getNewAlbumThreadCreatesTheAlbumOrTellsTheRefusal() throws Exception {
        launch();
        CreateAblumActivity create = newAlbumScreen();
        // Run outside the activity: the thread gets the create screen, the name, an empty
        // description and Gallery.
        new GetNewAlbumThread(create, "Party", "", gallery).start();
        assertTrue(waitFor(() -> create.isFinishing()));
        Intent result = shadowOf(create).getResultIntent();
        assertEquals("Party", result.getStringExtra("album_name"));
        // Hands the result to Gallery as if the create screen had returned it, so the list gets
        // Party at once, without waiting.
        shadowOf(gallery).receiveResult(new Intent(gallery, CreateAblumActivity.class), Activity.RESULT_OK, result);
        assertEquals(Arrays.asList("Home", "Trip", "Party", "Camera"), titles());
        // AutoUpload tells what the thread broadcasts
        assertTrue(waitFor(() -> app.getString(R.string.create_album_successfully).equals(lastToast())));
        assertTrue(new File(netdisk, "Party").isDirectory());

        CreateAblumActivity again = newAlbumScreen();
        new GetNewAlbumThread(again, "Party", "", gallery).start();
        assertTrue(waitFor(() -> again.isFinishing()));
        // A refused name ends the screen with result "cancel" instead of album_name.
        assertEquals("cancel", shadowOf(again).getResultIntent().getStringExtra("result"));
        // The toast shows the server's own refusal text, not a string resource.
        assertTrue(waitFor(() -> "an album of this name exists".equals(lastToast())));
    }

    @Test
    public void accountStatusBroadcastShowsTheLogoutDialog() throws Exception {
        launch();
        app.sendBroadcast(new Intent(Constant.AUTHER_TOKEN));
        // Idling delivers the broadcast, and the dialog it raises, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delect_logout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Confirming the dialog closes Gallery and sets the static FusionField.SESSION_EXPIRED
        // flag.
        assertTrue(gallery.isFinishing());
        assertTrue(FusionField.SESSION_EXPIRED);
    }

    private void start() {
        // Resets ShadowToast so lastToast() sees only toasts raised after this launch.
        ShadowToast.reset();
        gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        grid = (GridLayer) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Gallery started and signed in, its albums shown. */
    private void launch() throws Exception {
        start();
        assertTrue(waitFor(() -> titles().equals(Arrays.asList("Home", "Trip", "Camera"))));
        // A successful sign-in shows no toast at all.
        assertNull(lastToast());
    }

    /** Taps Trip: its photos (the note left out), with the stand-in's thumbnails (at most 100 x 120). */
    private void openTrip() throws Exception {
        // Trip is at position 1 in the album grid.
        grid.performItemClick(null, 1, 1);
        assertTrue(waitFor(() -> titles().equals(Arrays.asList("a.png", "b.png"))));
        assertEquals(GridLayer.STATE_PHOTOS, grid.getState());
        // Waits for both thumbnails, since they load after the titles do.
        assertTrue(waitFor(() -> picture(0).getWidth() == 100 && picture(1).getWidth() == 80));
        assertEquals(67, picture(0).getHeight());
        assertEquals(120, picture(1).getHeight());
    }

    /** The options menu's new album: CreateAblumActivity. */
    private CreateAblumActivity newAlbumScreen() {
        // Menu item id 1 starts CreateAblumActivity for a result; the intent is then used to build
        // that screen.
        shadowOf(gallery).clickMenuItem(1);
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CreateAblumActivity.class, started).setup().get();
    }

    /** The GalleryAttribute screen an album's context menu started. */
    private GalleryAttribute attributeScreen() throws Exception {
        // The attribute screen starts only after the album's details load, so the intent is
        // awaited first.
        assertTrue(waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null));
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryAttribute.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GalleryAttribute.class, started).setup().get();
    }

    /** Long press on a tile, then the item of its context menu. */
    private void contextMenu(int position, int item) {
        // The menu opens as an AlertDialog; idling after the click lets the chosen action's
        // handlers run.
        grid.showContextMenuForChild(grid.getChildAt(position));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles the grid's tiles show. */
    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a new tile from the adapter's data, so titles
            // reflect the adapter, not the views on screen.
            titles.add(tile(i).getText().toString());
        }
        return titles;
    }

    private TextView tile(int position) {
        return (TextView) grid.getAdapter().getView(position, null, grid);
    }

    private Bitmap picture(int position) {
        // The picture is the tile's top compound drawable (index 1): an InsetDrawable around a
        // BitmapDrawable.
        return ((BitmapDrawable) ((InsetDrawable) tile(position).getCompoundDrawables()[1]).getDrawable()).getBitmap();
    }

    private static String lastToast() {
        // null when no toast was shown since the last reset in start().
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // Gallery's toasts use a custom view; the text lives in its toast_message TextView.
        return ((TextView) view.findViewById(R.id.toast_message)).getText().toString();
    }
}
