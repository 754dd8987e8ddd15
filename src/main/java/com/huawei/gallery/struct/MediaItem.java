package com.huawei.gallery.struct;

/**
 * One photo of an album.
 */
public class MediaItem {

    public int mId = -1;
    public int loadState;
    public String mCaption;
    public MediaSet mParentMediaSet;
}
