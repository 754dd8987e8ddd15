package com.huawei.gallery.view;

/** A feed of items of which only a range is loaded at a time. */
public abstract class VirtualFeed<E> {

    public abstract void setLoadingRange(int start, int end);
}
