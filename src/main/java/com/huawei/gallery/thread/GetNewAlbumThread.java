/*
 * Background thread that asks the service to create an album with a given name and description
 * while a dialog is shown on the grid's Gallery context. On success it adds an empty local
 * MediaSet for the album to CloudDataTmp.mMediaSets, broadcasts a success message to AutoUpload
 * and returns the name to CreateAblumActivity through back. When the server refuses or a checked
 * failure occurs, publish broadcasts a message and returns "result" = "cancel". Two contexts are
 * kept: the creating activity sends broadcasts and receives the result, and the Gallery context
 * owns the dialog.
 */
package com.huawei.gallery.thread;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.app.Constant;
import com.huawei.cloud.CloudDataTmp;
import com.huawei.gallery.CreateAblumActivity;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.R;
import com.huawei.gallery.datasource.DataSourceService;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.struct.MediaSet;
import com.huawei.gallery.utils.Util;

public class GetNewAlbumThread extends Thread {

	/**
	 * Gallery context whose dialog is shown and closed; it is cast to Gallery on each use.
	 */
	private Context m_GridlayerContext = null;
	private DataSourceService dataSourceService;
	private CreateAblumActivity context;
	private String name;
	private String description;
	private String mToken;
	private String mAccountType;
	private String mException;
	private StateInfo mState;
	
	public GetNewAlbumThread(CreateAblumActivity context, String name,
			String description, Context Gridcontext) {
		this.name = name;
		this.description = description;
		this.context = context;

		SharedPreferences sp = context.getSharedPreferences(Constant.ACCOUNT, Context.MODE_PRIVATE);
		mToken = sp.getString("authtoken", null);
		mAccountType = sp.getString("accountType", null);

		dataSourceService = DataSourceServiceImpl.getInstance(context, mToken, 
				mAccountType, Util.getDeviceModel());
		mException = context.getResources().getString(R.string.loading_exception);
		
		m_GridlayerContext = Gridcontext;
	}

	@Override
	public void run() {
		((Gallery) m_GridlayerContext).ShowDialog(context.getResources().getString(
				R.string.creating_album));
		try {
			// StateInfo.state false means the server refused, and tips then carries the text to
			// show.
			mState = dataSourceService.createAlbums(name, description);
			Log.d("zyh", "mState===>" + mState.state);
			if (mState.state) {
				MediaSet set = new MediaSet();
				// The set id is derived from the name by Util.transformName; the Picasa id of -1
				// and zero expected items describe a new, empty album.
				set.mId = Util.transformName(name);
				set.mHasImages = true;
				set.mHasVideos = false;
				set.mPicasaAlbumId = -1;
				set.mName = name;
				set.setNumExpectedItems(0);
				set.generateTitle(true);
				// initMediaItem runs on the set before it is put into the shared list.
				CloudDataTmp.initMediaItem(set);
				CloudDataTmp.mMediaSets.add(set);
				// Logs the size of mMediaSetsTmp, not of mMediaSets, which was just added to.
				Log.d("zyh", "Tmp.size()=" + CloudDataTmp.mMediaSetsTmp.size());
				
				if(context != null) {
					Intent intent = new Intent();
					intent.setAction("com.huawei.android.error.notify");
					intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
					intent.putExtra("errorstring", context.getResources()
							.getString(R.string.create_album_successfully));
					context.sendBroadcast(intent);
				}
				
				// The new name is handed back under the "album_name" key.
				context.back(new Intent(), "album_name", name);
			} else {
				// publish closes the dialog itself, so the close call after the branch runs a
				// second time on this path.
				publish(mState.tips);
			}
			
			((Gallery) m_GridlayerContext).CloseDialog();
		} catch (IllegalAgumentException e) {
			publish(mException);
			e.printStackTrace();
		} catch (DataSourceException e) {
			publish(mException);
			e.printStackTrace();
		} catch (NetworkException e) {
			publish(mException);
			e.printStackTrace();
		} catch (ServerException e) {
			publish(context.getResources().getString(R.string.server_busy_try_later));
			e.printStackTrace();
		} catch (AuthenticateExcetion e) {
			// Authentication failures broadcast nothing; they only close the dialog and return a
			// cancel result.
			try {
				((Gallery) m_GridlayerContext).CloseDialog();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			context.back(new Intent(), "result", "cancel");
			e.printStackTrace();
		}
	}

	/**
	 * Closes the dialog and broadcasts the tips to AutoUpload inside a try, then returns "result"
	 * = "cancel" to the activity; the back call is outside the try, so it still runs when the
	 * broadcast throws.
	 */
	public void publish(String tips) {
		Log.d("zyh", "publish");
		try {
			if (context != null) {
				((Gallery) m_GridlayerContext).CloseDialog();
				Intent intent = new Intent();
				intent.setAction("com.huawei.android.error.notify");
				intent.setClassName("com.huawei.gallery",
						"com.huawei.gallery.AutoUpload");
				intent.putExtra("errorstring", tips);
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		if (context != null) {
			context.back(intent, "result", "cancel");
		}
	}
}
