/*
 * Plain data holder for one album's metadata, kept mostly as strings plus a list of strings in
 * breviays and an isShare flag; it has no behavior.
 */
package com.huawei.gallery.pojos;

import java.util.ArrayList;

public class Album {
    public String name;

    public String size;

    public ArrayList<String> breviays = new ArrayList<String>();

    public String accessTime;

    public String modifyTime;

    public String md5;

    public String url;

    public String createTime;

    public String type;

    public String desc;

    public boolean isShare;
    
    public String fileCount;
}
