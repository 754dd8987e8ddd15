package com.huawei.hidisk.logic.model;

/**
 * Common base of the download and upload items; id is the only shared field.
 */
public abstract class Module {
    public int id;
}
