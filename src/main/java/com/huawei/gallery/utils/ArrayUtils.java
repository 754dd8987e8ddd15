/*
 * Static helpers for arrays and MediaItem lists: a hash-assisted intersection of two item lists,
 * membership tests, clearing an array in place and joining two String arrays.
 */
package com.huawei.gallery.utils;

import com.huawei.gallery.struct.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtils {
    /**
     * hash.length must be a power of two for the mask to work; for example, length 8 gives mask 7,
     * and hashCode 13 goes to slot 5. Up to 2 × hash.length items of b are stored by slot, and
     * later colliding items overwrite earlier ones. Matches keep the order of a. A slot hit counts
     * when its item has mId != -1 and an equal hashCode, or else the linear contains scan finds
     * the item. The loop stops once size matches are added; when size starts at 0, the decrement
     * passes zero and no limit applies.
     */
    public static final void computeSortedIntersection(ArrayList<MediaItem> a,
            ArrayList<MediaItem> b, int size, ArrayList<MediaItem> result, MediaItem[] hash) {
        int hashMask = hash.length - 1;
        int items2Size = Math.min(b.size(), (hash.length * 2));
        int i = 0;
        for (; i < items2Size; i++) {
            MediaItem item = b.get(i);
            if (item != null) {
                hash[item.hashCode() & hashMask] = item;
            }
        }

        int len = a.size();
        for (i = 0; i < len; i++) {
            MediaItem item = a.get(i);
            if (item != null) {
                MediaItem item2 = null;
                if (hash != null) {
                    item2 = hash[item.hashCode() & hashMask];
                }
                if (item2 != null) {
                    if ((item2.mId != -1 && item2.hashCode() == item.hashCode())
                            || contains(b, item)) {
                        result.add(item);
                        if (--size == 0) {
                            break;
                        }
                    }
                }
            }
        }

        // Empties the scratch table so the caller can reuse it.
        Arrays.fill(hash, null);
    }

    public static final boolean contains(Object[] items, Object item) {
        boolean contains = false;
        if (item != null) {
            int arrayLen = items.length;
            for (int i = 0; i < arrayLen; i++) {
                if (item.equals(items[i])) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public static void clear(Object[] array) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] = null;
        }
    }

    /**
     * Matches by hashCode alone, and only for items whose mId is not -1; such items are never
     * reported as contained.
     */
    public static final boolean contains(ArrayList<MediaItem> items, MediaItem item) {
        boolean contains = false;
        int len = items.size();
        if (item.mId != -1) {
            for (int i = 0; i < len; i++) {
                MediaItem item2 = items.get(i);
                if (item.hashCode() == item2.hashCode()) {
                    return true;
                }
            }
        }
        return contains;
    }

    /**
     * When one input is null, the other array itself is returned, not a copy; otherwise a new
     * array holds a's elements followed by b's.
     */
    public static final String[] addAll(String[] a, String[] b) {
        String[] combined = null;
        if ((a == null) && (b == null)) {
            combined = null;
        } else if (a == null) {
            combined = b;
        } else if (b == null) {
            combined = a;
        } else {
            int aLen = a.length;
            int bLen = b.length;
            combined = new String[aLen + bLen];
            for (int i = 0; i < aLen; i++) {
                combined[i] = a[i];
            }
            for (int i = 0; i < bLen; i++) {
                combined[aLen + i] = b[i];
            }
        }
        return combined;
    }
}
