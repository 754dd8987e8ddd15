package com.lorvitro.android.service.data;

import com.huawei.comm.upload.utils.UpLoadUitls;

public class StringUtil {

    /** Hex MD5 of the string's UTF-8 bytes. */
    public static String MD5(String str) {
        return UpLoadUitls.getMD5(str);
    }
}
