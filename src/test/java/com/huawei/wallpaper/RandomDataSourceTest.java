/*
 * Checks RandomDataSource as a Slideshow.DataSource against a faked media store. The cursor lambda
 * handed to GalleryHost.mediaStore reads the `photos` field at each query, so reassigning the
 * field between calls changes what the source finds. With no rows the source must give null. With
 * one PNG registered under its content URI, it must give a slide scaled to fit and turned by the
 * row's orientation.
 */
package com.huawei.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.huawei.gallery.GalleryHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RandomDataSourceTest {

    /** The photos in the device's media store: rows of id and orientation. */
    private Object[][] photos = {};

    @Test
    public void givesTheDevicePhotoUprightWithinTheSlideSizeOrNullWhenThereIsNone() {
        Context ctx = RuntimeEnvironment.getApplication();
        GalleryHost.mediaStore((c, args) -> {
            for (Object[] p : photos) {
                c.newRow().add(Images.Media._ID, p[0]).add(Images.Media.ORIENTATION, p[1]);
            }
        });
        Slideshow.DataSource source = new RandomDataSource();
        assertNull(source.getBitmapForIndex(ctx, 0));

        // a 2400x100 photo, red left half and blue right half, taken with the camera turned by 90 degrees
        Bitmap photo = Bitmap.createBitmap(2400, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // The whole canvas is painted blue, then the clip limits the red fill to the left 1200
        // columns.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 1200, 100);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The id is a long 7 so that it matches the "7" appended to the content URI registered
        // below; 90 is the orientation the source must undo.
        photos = new Object[][] {{7L, 90}};
        // The supplier builds a fresh stream over the PNG bytes on each open, so the image can be
        // read more than once.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(
                Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "7"),
                () -> new ByteArrayInputStream(png.toByteArray()));

        Bitmap slide = source.getBitmapForIndex(ctx, 1);
        // 2400 halved is 1200, still over 1024; halved again is 600x25, and the turn swaps this to
        // 25 wide and 600 tall.
        assertEquals(25, slide.getWidth()); // halved twice to fit 1024, then turned upright
        assertEquals(600, slide.getHeight());
        // A 90 degree clockwise turn puts the photo's left, red half at the top and its blue half
        // at the bottom, so column 12, the middle of 25, is red near the top and blue near the
        // bottom.
        assertEquals(Color.RED, slide.getPixel(12, 10));
        assertEquals(Color.BLUE, slide.getPixel(12, 590));
    }
}
