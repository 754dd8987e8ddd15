/*
 * Backs the share popup's list with the given ResolveInfo entries, one row each: getView inflates
 * share_popwin only when no recycled row is passed in, then fills that row's icon and label from
 * the entry, loading both through the PackageManager.
 */
package com.huawei.gallery.beautify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.gallery.R;

import java.util.ArrayList;

/**
 * The rows of the share popup: one app a row, icon and label, in the list's order.
 */
public class ShareAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ResolveInfo> mApps;

	public ShareAdapter(Context ctx, ArrayList<ResolveInfo> apps, String uri) {
		mContext = ctx;
		// The list is kept by reference, so the owner's later changes show once
		// notifyDataSetChanged is called.
		mApps = apps;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they don't stay with an app if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_popwin, parent, false);
		}
		PackageManager pm = mContext.getPackageManager();
		ResolveInfo app = mApps.get(position);
		((ImageView) convertView.findViewById(R.id.ico_imgview)).setImageDrawable(app.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.item_textview)).setText(app.loadLabel(pm));
		return convertView;
	}
}
