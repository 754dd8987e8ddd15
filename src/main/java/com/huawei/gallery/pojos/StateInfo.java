/*
 * Holds a name, tips text, a state flag, one MediaItem and two MediaSet references; no behavior.
 */
package com.huawei.gallery.pojos;

import com.huawei.gallery.struct.MediaItem;
import com.huawei.gallery.struct.MediaSet;

public class StateInfo {
    public boolean isDir;

    public boolean state = false;

    public String name;

    public String phName;

    public MediaItem myItem;

    public MediaSet mSet;

    public String tips;

    public MediaSet mySet;
}
