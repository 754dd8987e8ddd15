/*
 * Plain data holder for one photo's metadata; all fields are strings except the int indext and
 * boolean isShare, and city starts null.
 */
package com.huawei.gallery.pojos;

/**
 * 功 能： 照片
 */
public class Photo {
    public int indext;

    public String latitude;

    public String longitude;

    public String createTime;

    public String modifyTime;

    public String city = null;

    public String size;

    public String type;

    public String name;

    public String md5;

    public String accessTime;

    public String url;

    public String path;

    public boolean isShare;

}
