package com.huawei.gallery.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;

import com.huawei.app.Constant;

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

    /** The content URI of a picture the media database holds, or null while it isn't indexed. */
    public static String queryUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
                new String[] { filePath }, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    cursor.getLong(0)).toString();
        } finally {
            cursor.close();
        }
    }

    /** Fills apps with the activities that take an image sent to them, in place of what it held. */
    public static void getShareApps(Context context, String uri, ArrayList<ResolveInfo> apps) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        apps.clear();
        apps.addAll(context.getPackageManager().queryIntentActivities(send, 0));
    }

    /** Has the media database index the pictures saved under the app's folder. */
    public static void updateSysDB(Context context) {
        File[] files = new File(Constant.DEFAUT_PATH).listFiles();
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
