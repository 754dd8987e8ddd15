package com.huawei.hidisk.util;

/**
 * Helpers of the download and upload lists.
 */
public class Util {

    /** The current time in milliseconds, as text. */
    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
