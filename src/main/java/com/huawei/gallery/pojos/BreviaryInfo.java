package com.huawei.gallery.pojos;

/**
 * 功 能： 缩略图信息
 */
public class BreviaryInfo {
    /**
     * indext is an int, so it is 0 when never set.
     */
    public int indext;

    public String url;

    public String path;

}
