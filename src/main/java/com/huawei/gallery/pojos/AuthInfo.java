package com.huawei.gallery.pojos;

/**
 * 功 能： 授权信息
 */
public class AuthInfo {
    /**
     * Both fields stay null until assigned, and nothing here validates them.
     */
    public String sid;

    public String secret;
}
