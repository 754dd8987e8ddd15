/*
 * Abstract predicate whose subclasses decide whether a MediaItem passes.
 */
package com.huawei.gallery.view;

import com.huawei.gallery.struct.MediaItem;

public abstract class MediaFilter {
    public abstract boolean pass(MediaItem item);
}
