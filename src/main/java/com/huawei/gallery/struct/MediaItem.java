package com.huawei.gallery.struct;

/**
 * One photo of an album.
 */
public class MediaItem {

    public int mId = -1;
    public int loadState;
    public String mCaption;
    /** The photo's path: under /Netdisk for a cloud photo, on the device for a device photo. */
    public String mFilePath;
    public MediaSet mParentMediaSet;
}
