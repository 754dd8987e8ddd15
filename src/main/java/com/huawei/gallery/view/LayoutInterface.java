/*
 * Abstract layout contract: subclasses compute a position for a slot index, given a Vector3f
 * target.
 */
package com.huawei.gallery.view;

import com.huawei.gallery.struct.Vector3f;

public abstract class LayoutInterface {
    public abstract void getPositionForSlotIndex(int index, int zhidx, int zhCount, Vector3f mTarget);
}
