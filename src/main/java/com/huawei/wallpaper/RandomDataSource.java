/*
 * Supplies slideshow bitmaps by choosing a random image from the cached image list, without using
 * the counter it receives. The chosen index reads the image id, thumbnail cache id and orientation
 * from parallel arrays; the image is loaded with 1024 by 1024 arguments and rotated.
 */
package com.huawei.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.cache.CacheService;
import com.huawei.cache.ImageList;
import com.huawei.gallery.texture.UriTexture;
import com.huawei.gallery.utils.Util;

import java.io.IOException;
import java.net.URISyntaxException;

public class RandomDataSource implements Slideshow.DataSource {

	@Override
	public Bitmap getBitmapForIndex(Context ctx, int currentSlideshowCounter) {
		Bitmap retVal = null;
		ImageList list = CacheService.getImageList(ctx);
		if (list.ids != null && list.ids.length > 0) {
			// Math.random is in [0,1), so the index runs from 0 to length-1; with 10 ids, 0.97
			// gives 9.
			int index = (int) (Math.random() * list.ids.length);
			long cacheId = list.thumbids[index];
			
			String uri = CacheService.BASE_CONTENT_STRING_IMAGES + list.ids[index];
			try {
				retVal = UriTexture.createFromUri(ctx, uri, 1024, 1024, cacheId, null);
				if(retVal != null) {
					retVal = Util.rotate(retVal, list.orientation[index]);
				}
			} catch (OutOfMemoryError e) {
			} catch (IOException e) {
			} catch (URISyntaxException e) {
			}

		}
		// Stays null when ids is null or empty, or when loading throws.
		return retVal;
	}

}
