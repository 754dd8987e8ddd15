package com.huawei.gallery.texture;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

/**
 * Decodes images named by a URI.
 */
public class UriTexture {

	/**
	 * Decodes the image at uri (a content or file URI), halving its resolution until it fits within
	 * maxResolutionX by maxResolutionY. Such images are read where they are, so cacheId (the id of a
	 * cached copy) and the last argument (a connection for images that must be fetched) go unused.
	 */
	public static Bitmap createFromUri(Context context, String uri, int maxResolutionX, int maxResolutionY,
			long cacheId, Object connection) throws IOException, URISyntaxException {
		ContentResolver resolver = context.getContentResolver();
		Uri source = Uri.parse(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(source);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > maxResolutionX
				|| options.outHeight / options.inSampleSize > maxResolutionY) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = resolver.openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
