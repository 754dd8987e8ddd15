package com.huawei.gallery.struct;

/** A point in three dimensions. */
public class Vector3f {

    public float x;
    public float y;
    public float z;
}
