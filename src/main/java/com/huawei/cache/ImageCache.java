/*
 * Plain holder that pairs an integer id with a path.
 */
package com.huawei.cache;

public class ImageCache {
    public int id;
    public String path;
}
