/*
 * Holds total, used and free storage amounts as strings.
 */
package com.huawei.gallery.pojos;

public class StoreInfo {
    public String total;

    public String used;

    public String free;
}
