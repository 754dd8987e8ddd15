/*
 * Background thread that fetches the name and description of the album at a given path from the
 * data source service, and then opens GalleryAttribute with those values as extras. A loading
 * dialog is shown on the Gallery context while the request runs. The constructor reads the auth
 * token and account type from the account preferences and builds the service, so the request uses
 * the credentials saved at construction time. On each of the four caught failure types, publish
 * closes the dialog and broadcasts a message string to AutoUpload instead.
 */
package com.huawei.gallery.thread;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.huawei.app.App;
import com.huawei.app.Constant;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.GalleryAttribute;
import com.huawei.gallery.R;
import com.huawei.gallery.datasource.DataSourceService;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.layer.GridLayer;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.utils.Util;

public class GetAlbumAttribute extends Thread {
	
	private Context mContext;
	private String mToken;
	private String mAccountType;
	private GridLayer mLayer;
	/**
	 * Snapshot of App.currentThread taken in the constructor; run compares against it before
	 * opening the attribute screen.
	 */
	private int current = 0;
	/**
	 * Default failure text, loaded in the constructor and shown for data source and network
	 * errors.
	 */
	private String mException="";
	
	private DataSourceService mDataSourceService;
	private String mPath;
	private Resources mRes;

	public GetAlbumAttribute(Context context, GridLayer layer, String path) {
		mContext = context;
		mRes = mContext.getResources();
		current = App.currentThread;
		mPath = path;
		mLayer = layer;
		SharedPreferences sp = mContext.getSharedPreferences(Constant.ACCOUNT,
				Context.MODE_PRIVATE);
		mToken = sp.getString("authtoken", null);
		mAccountType = sp.getString("accountType", null);
		mDataSourceService = DataSourceServiceImpl.getInstance(mContext, mToken,
				mAccountType, Util.getDeviceModel());
		mException = mRes.getString(R.string.loading_exception);
	}
	
	@Override
	public void run() {
		((Gallery)mContext).ShowDialog(mRes.getString(R.string.loading_data));
		Album album;
		try {
			album = mDataSourceService.getAlbumInfo(mPath);
			((Gallery)mContext).CloseDialog();
			Intent intent = new Intent();
			intent.putExtra("name", album.name);
			Log.d("zyh", "name===>" + album.name);
			intent.putExtra("description", album.desc);
			Log.d("zyh", "description===>" + album.desc);
			
			// The screen opens only if App.currentThread still equals the captured value;
			// otherwise the fetched album is dropped without any message.
			if (current == App.currentThread && null != mContext) {
				// The static field is set before startActivity so GalleryAttribute can find this
				// context.
				GalleryAttribute.m_contextUsedinGalleryAttribute = mContext;
				intent.setClass(mContext, GalleryAttribute.class);
				mContext.startActivity(intent);
			}
	    } catch (DataSourceException e) {
			publish(mException);
			e.printStackTrace();
		} catch (NetworkException e) {
			publish(mException);
			e.printStackTrace();
		} catch (ServerException e) {					
			// Server errors get their own message, authentication failures map to connect_failed,
			// and data source and network errors share mException.
			publish(mRes.getString(R.string.server_busy_try_later));
			e.printStackTrace();
		} catch (AuthenticateExcetion e) {
			publish(mRes.getString(R.string.connect_failed));
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the dialog and broadcasts the text as the "errorstring" extra to AutoUpload; any
	 * exception here, including a failed Gallery cast, is printed and swallowed.
	 */
	private void publish(String exception) {
		try {
			if(mContext != null) {
				((Gallery)mContext).CloseDialog();
				Intent intent = new Intent();
				intent.setAction("com.huawei.android.error.notify");
				intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
				intent.putExtra("errorstring", exception);
				mContext.sendBroadcast(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
