/*
 * Shows either albums or one album's photos in a GridView through an inner adapter that reads the
 * shared mTiles list. showAlbums and showPhotos set mState, replace mTiles and notify the adapter;
 * setThumbnail stores a picture by file path and redraws. Each tile is a single-line TextView with
 * its picture drawn above the text, fitted into a square the height of the default image so rows
 * line up. Album tiles, and photos with no thumbnail yet, show the default image.
 */
package com.huawei.gallery.layer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.gallery.R;
import com.huawei.gallery.struct.MediaItem;
import com.huawei.gallery.struct.MediaSet;

/**
 * The grid of the main screen: the albums (state 4, the directories) or the photos of one album,
 * each a tile with its picture above its title.
 */
public class GridLayer extends GridView {

    public static final int STATE_PHOTOS = 1;
    public static final int STATE_ALBUMS = 4;

    /**
     * Starts in the album state with no tiles, so the grid is empty until showAlbums or showPhotos
     * is called.
     */
    private int mState = STATE_ALBUMS;
    private MediaSet mMediaSet;
    /**
     * Holds MediaSet entries in the album state and MediaItem entries in the photo state; getView
     * tells them apart by type.
     */
    private final ArrayList<Object> mTiles = new ArrayList<Object>();
    /** Thumbnails by the photo's mFilePath. */
    private final HashMap<String, Bitmap> mThumbnails = new HashMap<String, Bitmap>();
    /**
     * Decoded once here; its height sets every tile's square and it stands in for any missing
     * picture.
     */
    private final Bitmap mDefault;

    public GridLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefault = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
        // mAdapter is a field initializer, so it already exists when the constructor body runs.
        setAdapter(mAdapter);
    }

    /** STATE_ALBUMS while the albums are shown, STATE_PHOTOS while one album's photos are. */
    public int getState() {
        return mState;
    }

    /** The album whose photos are shown. */
    public MediaSet getMediaSet() {
        return mMediaSet;
    }

    /** The MediaSet or MediaItem at that place. */
    public Object getTile(int position) {
        return mTiles.get(position);
    }

    public void showAlbums(List<MediaSet> sets) {
        mState = STATE_ALBUMS;
        mMediaSet = null;
        mTiles.clear();
        // The entries are copied into mTiles, so later changes to sets show only after another
        // showAlbums.
        mTiles.addAll(sets);
        mAdapter.notifyDataSetChanged();
    }

    public void showPhotos(MediaSet set) {
        mState = STATE_PHOTOS;
        mMediaSet = set;
        mTiles.clear();
        // Takes the album's items as they are now; items added later appear only after another
        // showPhotos.
        mTiles.addAll(set.mItems);
        mAdapter.notifyDataSetChanged();
    }

    public void setThumbnail(String path, Bitmap bitmap) {
        // A later bitmap for the same path replaces the earlier one; no entry is removed here, so
        // thumbnails stay when the grid switches albums.
        mThumbnails.put(path, bitmap);
        mAdapter.notifyDataSetChanged();
    }

    /** The picture fitted and centred in a square of the default picture's size: tiles of one height. */
    private Drawable fitted(Bitmap picture) {
        // Example: with a 100-pixel default, a 400x200 picture gets scale min(0.25, 0.5) = 0.25,
        // is drawn 100x50, and x = 0, y = 25 centre it.
        int box = mDefault.getHeight();
        float scale = Math.min((float) box / picture.getWidth(), (float) box / picture.getHeight());
        int x = (box - Math.round(picture.getWidth() * scale)) / 2;
        int y = (box - Math.round(picture.getHeight() * scale)) / 2;
        Drawable d = new InsetDrawable(new BitmapDrawable(getResources(), picture), x, y, x, y);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set before the
        // drawable is handed over.
        d.setBounds(0, 0, box, box);
        return d;
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {

        public int getCount() {
            return mTiles.size();
        }

        public Object getItem(int position) {
            return mTiles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Any recycled view is one of the TextViews made below, so the cast holds.
            TextView tile = (TextView) convertView;
            if (tile == null) {
                tile = new TextView(getContext());
                tile.setGravity(Gravity.CENTER_HORIZONTAL);
                tile.setSingleLine(true);
            }
            Object o = mTiles.get(position);
            Bitmap picture = null;
            if (o instanceof MediaSet) {
                tile.setText(((MediaSet) o).mTitleString);
            } else {
                MediaItem item = (MediaItem) o;
                tile.setText(item.mCaption);
                picture = mThumbnails.get(item.mFilePath);
            }
            // Album tiles always reach here with picture null and show the default image.
            tile.setCompoundDrawables(null, fitted(picture == null ? mDefault : picture), null, null);
            return tile;
        }
    };
}
