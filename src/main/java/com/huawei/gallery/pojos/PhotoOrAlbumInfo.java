/*
 * Data holder for one photo or album entry; all fields are strings except boolean state, so flags
 * like isShare and isHidden stay text.
 */
package com.huawei.gallery.pojos;

public class PhotoOrAlbumInfo {
    public String size;

    public String type;

    public boolean state;

    public String name;

    public String md5;

    public String url;

    public String path;

    public String accessTime;

    public String createTime;

    public String modifyTime;

    public String isShare;

    public String isHidden;

    public String fileCount;

    public String dirCount;

    public String latitude;
    
    public String longitude;
    
    public String space;
    
}
