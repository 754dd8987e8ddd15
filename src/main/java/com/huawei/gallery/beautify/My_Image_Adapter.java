/*
 * Feeds frame thumbnails to a Gallery. The first getCount call builds and caches one 100 x 100
 * ImageView for each of the first nine ids in mimageIds, and later calls return the cache size.
 * getView hands back the cached view for a position and ignores convertView.
 */
package com.huawei.gallery.beautify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.huawei.gallery.R;

import java.util.ArrayList;

public class My_Image_Adapter extends BaseAdapter {

	private Context mContext;
	/** The frames, in the order MybeautifyView indexes them by the chosen position. */
	static final Integer[] FRAMES = { R.drawable.frame, R.drawable.frame2, R.drawable.photo_inner,
			R.drawable.picture_border, R.drawable.p21, R.drawable.stack_frame, R.drawable.stack_frame_focus,
			R.drawable.stack_frame_gold, R.drawable.grid_frame };
	private Integer[] mimageIds = FRAMES;
	private ArrayList<ImageView> imageviewArray = new ArrayList<ImageView>(9);

	public My_Image_Adapter(Context ctx) {
		mContext = ctx;
	}

	public Integer[] getMimageIds() {
		return mimageIds;
	}

	/**
	 * Has no effect on views already built by an earlier getCount call.
	 */
	public void setMimageIds(Integer[] mimageIds) {
		this.mimageIds = mimageIds;
	}

	@Override
	public int getCount() {
		int tmpSize = imageviewArray.size();
		if (tmpSize == 0) {
			int i = 0;
			// Reads nine ids, so mimageIds must hold at least nine. A frame that runs out of
			// memory is skipped, which moves each later view down one position and lowers the
			// count.
			for (i = 0; i < 9; i++) {
				try {
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(mimageIds[i]);
					imageView.setLayoutParams(new Gallery.LayoutParams(100, 100));
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setPadding(15, 0, 15, 0);
					imageviewArray.add(imageView);
				} catch (OutOfMemoryError e) {
				}
			}
			return imageviewArray.size();
		} else {
			return tmpSize;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (imageviewArray.get(position) != null) {
			// 检查数组相应索引下的ImageVew对像是否为空，不空则直接作返回...
			return imageviewArray.get(position);
		} else {
			return null;
		}
	}

}
