package com.huawei.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the device's part and no more. Adds a cloud account with its token to the
 * AccountManager, grants the manifest's permissions and launches Gallery, which signs in to the
 * stand-in album server started beforehand and lists the account's albums; the screen is written
 * to target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryHost.AccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalleryExample {

    @Test
    public void start() throws Exception {
        GalleryHost.setUp(RuntimeEnvironment.getApplication(), "ann@example.com", "example-token");
        Activity gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        GalleryHost.waitFor(() -> Gallery.strAccountName != null && !ShadowDialog.getLatestDialog().isShowing());
        View screen = gallery.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/gallery.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
