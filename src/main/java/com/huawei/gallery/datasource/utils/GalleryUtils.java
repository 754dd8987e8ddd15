/*
 * Signs a string by passing it to one shared MD5 instance's getMD5ofStr.
 */
package com.huawei.gallery.datasource.utils;

public class GalleryUtils {
    
    private static MD5 md5=new MD5();
    
    public static String getSignature(String str) {
        return md5.getMD5ofStr(str);
    }
}
