package com.huawei.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The slideshow's side of its picture sources.
 */
public class Slideshow {

	/**
	 * Gives the picture for the slideshow's current slide, or null when it has none.
	 */
	public interface DataSource {
		Bitmap getBitmapForIndex(Context ctx, int currentSlideshowCounter);
	}
}
