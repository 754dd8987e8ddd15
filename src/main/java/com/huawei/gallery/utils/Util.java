package com.huawei.gallery.utils;

import java.util.Locale;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

/**
 * Static helpers of the gallery screens and requests.
 */
public class Util {

    /** Characters a cloud folder name can't hold. */
    private static final String ILLEGAL_CHARS = "/\\:*?\"<>|";

    private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

    /** The device model, sent as the terminal type. */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** Whether the file name is that of an image. */
    public static boolean checkImage(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the album name holds a character a cloud folder name can't. */
    public static boolean containIllegalChar(String name) {
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** A stable id for an album, derived from its name. */
    public static long transformName(String name) {
        return name.hashCode() & 0xffffffffL;
    }

    /** The bitmap turned clockwise by degrees (recycling the original), or itself when degrees is 0. */
    public static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees == 0) {
            return b;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, b.getWidth() / 2f, b.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        if (rotated != b) {
            b.recycle();
        }
        return rotated;
    }
}
