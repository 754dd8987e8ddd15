package com.huawei.comm.upload.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of a byte block.
 */
public class MD5 {

    public String md5EncodeBytes(byte[] bytes) {
        try {
            return UpLoadUitls.byteToHexStringSingle(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
