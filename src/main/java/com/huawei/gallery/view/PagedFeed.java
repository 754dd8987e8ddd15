/*
 * VirtualFeed subclass whose setLoadingRange override ignores its range and does nothing.
 */
package com.huawei.gallery.view;

public abstract class PagedFeed<E> extends VirtualFeed<E>{

    public PagedFeed() {
        super();
    }

    @Override
    public void setLoadingRange(int start, int end) {
    }

}
