/*
 * Asks the server to create an album, sent as a Directory entry under /Netdisk/ with a description
 * and timestamps. The constructor stores name and description in static fields, copies the token
 * and account type from DataSourceServiceImpl's static state and fetches the service instance.
 * appendMainBody fills map with token, device, timestamp, language and sid parameters, a signature
 * KEY and a one-entry files list. parseJSONResponse turns successList into StateInfo entries, and
 * publish reports an error text by broadcast and returns "cancel" to the create-album activity.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.huawei.gallery.CreateAblumActivity;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.datasource.parse.JSONException;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewAlbumRequest extends JSONRequest {
	/**
	 * Static, so each new request overwrites it, and appendMainBody on any instance uses the name
	 * and description of the most recently constructed one.
	 */
	public static String mdesc;
	public static String mname;
	/**
	 * The create-album activity; it sends the error broadcast and receives the "cancel" result in
	 * publish.
	 */
	CreateAblumActivity context;
	/**
	 * publish casts this to Gallery to close its dialog. If it is not one, the cast throws, the
	 * broadcast is skipped and the exception is caught.
	 */
	private Context mContext;
	private String mToken;
	private String mAccountType;
	private Resources mResources;
	private DataSourceServiceImpl mDataSourceService;

	public GetNewAlbumRequest(Handler handler, String name, String desc,
			Context Girdcontext, String httpRequestUrl,
			CreateAblumActivity _context) {
		super(handler, httpRequestUrl, false);
		mContext = Girdcontext;
		context = _context;
		mname = name;
		mdesc = desc;
		mResources = _context.getResources();
		mToken = DataSourceServiceImpl.mAuthToken;
		mAccountType = DataSourceServiceImpl.mAccountType;
		mToken = DataSourceServiceImpl.mAuthToken;
		Log.i("YZ", "mToken present-------->" + (mToken != null));
		mAccountType = DataSourceServiceImpl.mAccountType;
		Log.i("YZ", "mAccountType------->" + mAccountType);
		mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl
				.getInstance(_context, mToken, mAccountType,
						Util.getDeviceModel());
		Log.i("YZ",
				"getDeviceModel--------------------->"
						+ Util.getDeviceModel());
	}

	@Override
	protected boolean parseJSONResponse(JSONObject jsonObj) throws JSONException {
		// A new holder is made on every parse, so results from an earlier response are not kept.
		mystate = new ListHolder<StateInfo>();
		ArrayList<StateInfo> arraylist = new ArrayList<StateInfo>();
		// 接受后台返回的List
		JSONArray jsonarrayS = new JSONArray();
		// One StateInfo is shared by all entries. Two successList items give a list holding the
		// same object twice with state true; an empty or absent list gives an empty list.
		state = new StateInfo();
		try {
			if (jsonObj.has(JSONKeys.SuccessList)) {
				jsonarrayS = jsonObj.getJSONArray(JSONKeys.SuccessList);
			} else {
				jsonarrayS = new JSONArray();
			}
			for (int i = 0; i < jsonarrayS.length(); i++) {
				state.state = true;
				arraylist.add(state);
			}
			mystate.responseData = arraylist;
			return true;
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			// A parse failure returns false, so the caller is told the album was not created.
			return false;
		}
	}

	/**
	 * info is the error text put in the broadcast's "errorstring" extra.
	 */
	public void publish(String info) {
		try {
			if (context != null) {
				((Gallery) mContext).CloseDialog();
				Intent i = new Intent();
				i.setAction("com.huawei.android.error.notify"); // 发送广播消息
				i.setClassName("com.huawei.gallery",
						"com.huawei.gallery.AutoUpload");
				i.putExtra("errorstring", info);
				context.sendBroadcast(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when closing the dialog or broadcasting failed, so the activity always gets
		// the "cancel" result.
		Intent data = new Intent();
		if (context != null) {
			context.back(data, "result", "cancel");
		}

	}

	@Override
	protected void appendMainBody() {

		// One timestamp feeds TS and both signatures, so the values the server checks agree with
		// each other.
		String tsString = String.valueOf(System.currentTimeMillis());

		if (map == null) {
			Log.i("map null: ", "null");
		}

		map.put(Argument.TOKEN, DataSourceServiceImpl.mAuthToken);
		map.put(Argument.DEVICEID, DataSourceServiceImpl.mDeviceId);
		map.put(Argument.TS, tsString);
		map.put(Argument.KEY, GalleryUtils
				.getSignature(DataSourceServiceImpl.mAuthToken
						+ DataSourceServiceImpl.mDeviceId + tsString));
		map.put(Argument.LANGUAGE, DataSourceServiceImpl.getLanguage());
		map.put(Argument.DEVICETYPE, DataSourceServiceImpl.mDeviceType);
		map.put(Argument.TERMINALTYPE, DataSourceServiceImpl.mTerminalType);

		// 鉴权参数 sid、secret
		map.put("sid", DataSourceServiceImpl.mAuthInfo.sid);
		// The KEY sent with the request is this signature over the TS value followed by sid and
		// secret, in that order.
		map.put(Argument.KEY, getSignature(map.get(Argument.TS)
				+ DataSourceServiceImpl.mAuthInfo.sid
				+ DataSourceServiceImpl.mAuthInfo.secret));

		JSONArray jsonArray = new JSONArray();
		// 文件属性
		JSONObject fileds = new JSONObject();
		try {
			fileds.put("type", "Directory");
			// The album is created as a Directory under /Netdisk/. The three time fields are the
			// current time.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			fileds.put("name", "/Netdisk/" + mname);
			fileds.put("galleryDesc", mdesc);
			fileds.put("createTime", now);
			fileds.put("modifyTime", now);
			fileds.put("accessTime", now);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		// The files list always holds exactly one album entry.
		jsonArray.put(fileds);
		map.put(Argument.FILES, jsonArray.toString());
		// Selects the add-album interface for this request.
		JSONHeader = Argument.IfBeans.addalbum;
	}

}
