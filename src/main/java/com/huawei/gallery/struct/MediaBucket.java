/*
 * Pairs one media set with its items; both fields start null.
 */
package com.huawei.gallery.struct;

import java.util.ArrayList;

public class MediaBucket {
    public MediaSet mediaSet = null;
    public ArrayList<MediaItem> mediaItems = null;
}
