package com.huawei.gallery.datasource.utils;

import com.huawei.comm.upload.utils.UpLoadUitls;

/**
 * Hex MD5 of a string's UTF-8 bytes.
 */
public class MD5 {

    public String getMD5ofStr(String str) {
        return UpLoadUitls.getMD5(str);
    }
}
