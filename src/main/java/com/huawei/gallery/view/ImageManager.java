package com.huawei.gallery.view;

import android.os.Environment;

public class ImageManager {

    /** Whether the external storage is there to be written. */
    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
