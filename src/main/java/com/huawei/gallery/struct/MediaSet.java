package com.huawei.gallery.struct;

import java.util.ArrayList;

/**
 * An album: its name and the items it holds.
 */
public class MediaSet {

    public long mId;
    public long mPicasaAlbumId;
    public String mName;
    public String mTitleString;
    public boolean mHasImages;
    public boolean mHasVideos;
    public int mNumExpectedItems;
    public final ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();

    public void setNumExpectedItems(int numExpectedItems) {
        mNumExpectedItems = numExpectedItems;
    }

    /** The title is the album's name; truncated asks for at most twenty characters. */
    public void generateTitle(boolean truncated) {
        String title = mName == null ? "" : mName;
        mTitleString = truncated && title.length() > 20 ? title.substring(0, 20) + "..." : title;
    }

    public void addItem(MediaItem item) {
        item.mParentMediaSet = this;
        mItems.add(item);
    }
}
