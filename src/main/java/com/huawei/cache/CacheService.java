package com.huawei.cache;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

/**
 * Lists the device's images from the media store.
 */
public class CacheService {

	/** A device image's content URI is this prefix followed by the image's id. */
	public static final String BASE_CONTENT_STRING_IMAGES = Images.Media.EXTERNAL_CONTENT_URI + "/";

	/**
	 * The device's images: their ids, the ids their thumbnails are kept under (the media store keys
	 * an image's thumbnail by the image's id) and the degrees each must be turned to stand upright.
	 * The list's arrays stay null when the media store can't be read.
	 */
	public static ImageList getImageList(Context context) {
		ImageList list = new ImageList();
		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.ORIENTATION }, null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			int count = cursor.getCount();
			list.ids = new long[count];
			list.thumbids = new long[count];
			list.orientation = new int[count];
			for (int i = 0; cursor.moveToNext(); i++) {
				list.ids[i] = cursor.getLong(0);
				list.thumbids[i] = list.ids[i];
				list.orientation[i] = cursor.getInt(1);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
