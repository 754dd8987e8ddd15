/*
 * Holds Android's connectivity-change broadcast action in a reassignable static field.
 */
package com.huawei.gallery.download;

/**
 * 下载模块常量类
 */
public class DownloadConstants {

    public static String NET_CHANGE="android.net.conn.CONNECTIVITY_CHANGE";
    
}
