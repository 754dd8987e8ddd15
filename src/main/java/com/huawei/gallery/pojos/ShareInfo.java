/*
 * Data holder for one share record plus UI checkbox flags; toString prints only id, url and name,
 * labeling id with the tag is.
 */
package com.huawei.gallery.pojos;

public class ShareInfo {
    public String id;

    public String url;

    public String name;

    public String mail;

    public String startTime;

    public String endTime;

    public String accessTimes;

    public String size;

    public boolean state;

    public boolean showCheckBox = false;

    public boolean fileCheckBoxIsShow;

    public boolean isCheck = false;

    @Override
    public String toString() {
        return "is===>" + id + "==url==>" + url + "===name===>" + name;
    }
}
