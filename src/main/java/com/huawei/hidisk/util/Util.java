package com.huawei.hidisk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.gallery.R;
import com.huawei.gallery.download.DownloadUtils;

import java.text.NumberFormat;

/**
 * Helpers of the download and upload lists.
 */
public class Util {

    /** The resources the icons are read from; set by the list screen before initFileBitmap. */
    public static Resources res;

    /** The folder icon; null until initFileBitmap has run. */
    public static Bitmap dDirectory;

    private static Bitmap dPicture;

    /** The current time in milliseconds, as text. */
    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Reads the file-type icons from res. */
    public static void initFileBitmap() {
        dDirectory = BitmapFactory.decodeResource(res, R.drawable.icon_list_myfile);
        dPicture = BitmapFactory.decodeResource(res, R.drawable.icon_list_picture);
    }

    /** The icon of a file type: 6 is a picture, the type of every file the lists hold; others none. */
    public static Bitmap getIconBitmap(int type) {
        return type == 6 ? dPicture : null;
    }

    /**
     * A size as text: whole units when whole is true (as DownloadUtils.filesize: 1536 gives
     * "1KB"), else up to two decimals (1536 gives "1.5KB").
     */
    public static String getSize(long size, boolean whole) {
        if (whole || size < 1024) {
            return DownloadUtils.filesize(size);
        }
        double value = size / 1024.0;
        String unit = "KB";
        if (value >= 1024) {
            value = value / 1024;
            unit = "MB";
        }
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(value) + unit;
    }
}
