/*
 * Keeps process-wide static lists of media sets with a swap area. copyDataToTmp moves the current
 * sets into mMediaSetsTmp and empties mMediaSets, and reverseData moves them back. initMediaItem
 * adds four placeholder items, ids 1 to 4, to the given set.
 */
package com.huawei.cloud;

import com.huawei.gallery.struct.MediaItem;
import com.huawei.gallery.struct.MediaSet;

import java.util.ArrayList;

public class CloudDataTmp {
	
	public static ArrayList<MediaSet> mMediaSets = new ArrayList<MediaSet>();
	public static int index = -1;
	public static ArrayList<MediaSet> mMediaSetsTmp = new ArrayList<MediaSet>();
	public static ArrayList<MediaItem> uploadFailureItem = new ArrayList<MediaItem>();
	
	public static void initMediaItem(MediaSet cloudItemSet) {
		for (int i = 0; i < 4; i++) {
			MediaItem item = new MediaItem();
			item.mId = i + 1;
			item.loadState = 0;
			item.mParentMediaSet = cloudItemSet;
			cloudItemSet.addItem(item);
		}
	}
	
	private CloudDataTmp() {}
	
	public static void copyDataToTmp() {
		// Skipped when there is nothing to move, so an empty list never wipes the saved copy.
		if (mMediaSets.size() != 0) {
			mMediaSetsTmp.clear();
			mMediaSetsTmp.addAll(mMediaSets);
			CloudDataTmp.mMediaSets.clear();
		}
	}
	
	public static void reverseData() {
		if (mMediaSetsTmp.size() != 0) {
			mMediaSets.clear();
			mMediaSets.addAll(mMediaSetsTmp);
			mMediaSetsTmp.clear();
		}
	}
}
