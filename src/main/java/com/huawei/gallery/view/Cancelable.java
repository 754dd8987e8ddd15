/*
 * Generic handle declaring a blocking get, an await and a cancel request.
 */
package com.huawei.gallery.view;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {
    T get() throws InterruptedException, ExecutionException;
    void await() throws InterruptedException;
    boolean requestCancel();
}
