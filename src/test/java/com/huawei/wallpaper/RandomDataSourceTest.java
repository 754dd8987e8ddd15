package com.huawei.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RandomDataSourceTest {

    /** The device's media store, holding the photos the test gives it: rows of id and orientation. */
    public static class DeviceMedia extends ContentProvider {
        static Object[][] photos = {};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] photo : photos) {
                c.newRow().add(Images.Media._ID, photo[0]).add(Images.Media.ORIENTATION, photo[1]);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void givesTheDevicePhotoUprightWithinTheSlideSizeOrNullWhenThereIsNone() {
        Context ctx = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(DeviceMedia.class).create(Images.Media.EXTERNAL_CONTENT_URI.getAuthority());
        Slideshow.DataSource source = new RandomDataSource();
        assertNull(source.getBitmapForIndex(ctx, 0));

        // a 2400x100 photo, red left half and blue right half, taken with the camera turned by 90 degrees
        Bitmap photo = Bitmap.createBitmap(2400, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 1200, 100);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        DeviceMedia.photos = new Object[][] {{7L, 90}};
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(
                Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "7"),
                () -> new ByteArrayInputStream(png.toByteArray()));

        Bitmap slide = source.getBitmapForIndex(ctx, 1);
        assertEquals(25, slide.getWidth()); // halved twice to fit 1024, then turned upright
        assertEquals(600, slide.getHeight());
        assertEquals(Color.RED, slide.getPixel(12, 10));
        assertEquals(Color.BLUE, slide.getPixel(12, 590));
    }
}
