/*
 * Lists the image files in one album folder on the server and turns them into Photo objects.
 * appendMainBody builds signed parameters asking for /Netdisk/<album name> with size, time, url,
 * path and location fields. parseJSONResponse reads childList and keeps only entries whose name
 * passes Util.checkImage. It builds each Photo's path from the album name and tags it with the
 * album's position, so callers can tell which set a result belongs to. Results go into
 * mPhotoListHolder.responseData.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.gallery.datasource.parse.JSONException;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.struct.MediaSet;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPhotoRequest extends JSONRequest {

	private DataSourceServiceImpl mDataSourceService;
	private String mToken = DataSourceServiceImpl.mAuthToken;
	private String mAccountType = DataSourceServiceImpl.mAccountType;
	/**
	 * The album being listed. Its mName sets both the request path and each photo's path.
	 */
	private MediaSet set;
	/**
	 * Copied into every Photo's indext so results can be matched to their album.
	 */
	private int indextOfMediaSet;

	public GetPhotoRequest(Handler handler, String httpRequestUrl,
			Context Girdcontext, MediaSet _set,
			int _indextOfMediaSet) {
		super(handler, httpRequestUrl, false);
		mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl
				.getInstance(Girdcontext, mToken, mAccountType,
						Util.getDeviceModel());
		set = _set;
		indextOfMediaSet = _indextOfMediaSet;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject jsonObj)
			throws JSONException {

		Log.d("GetPhotoRequest", "parseJSONResponse--json-->" + jsonObj);

		// A new holder is made per parse. If parsing throws before the end, its responseData is
		// never set.
		mPhotoListHolder = new ListHolder<Photo>();
		try {

			// A missing childList throws here. The catch below still returns true, with no photo
			// list set.
			JSONArray jsonarray = jsonObj.getJSONArray(JSONKeys.ChildList);
			ArrayList<Photo> arraylist = new ArrayList<Photo>();
			for (int i = 0; i < jsonarray.length(); i++) {
				Photo photo = new Photo();
				// A missing name becomes "", which is then tested by Util.checkImage like any
				// other name.
				photo.name = jsonarray
						.getJSONObject(i).has("name") ? jsonarray
						.getJSONObject(i).getString("name") : "";
				// Entries that are not images are skipped, so a photo's position in the list can
				// differ from its index in childList.
				if(Util.checkImage(photo.name)){

				// For album "Trip" and name "a.jpg" the path is "Trip/a.jpg", without the
				// /Netdisk/ prefix.
				photo.path = set.mName + "/"
						+ photo.name;
				// Missing url and time fields become "", while a missing size becomes "0".
				photo.url = jsonarray.getJSONObject(i).has("url") ? jsonarray
						.getJSONObject(i).getString("url") : "";
				// 文件大小
				photo.size = jsonarray.getJSONObject(i).has("size") ? jsonarray
						.getJSONObject(i).getString("size") : "0";
				// 创建时间
				photo.createTime = jsonarray.getJSONObject(i).has("createTime") ? jsonarray
						.getJSONObject(i).getString("createTime") : "";

				// 修改时间
				photo.modifyTime = jsonarray
						.getJSONObject(i).has("modifyTime") ? jsonarray
						.getJSONObject(i).getString("modifyTime") : "";
				// 访问时间
				photo.accessTime = jsonarray
						.getJSONObject(i).has("accessTime") ? jsonarray
						.getJSONObject(i).getString("accessTime") : "";
				// Latitude comes from location_x and longitude from location_y. Either is null
				// when absent.
				photo.latitude = jsonarray
						.getJSONObject(i).has("location_x") ? jsonarray
						.getJSONObject(i).getString("location_x") : null;
				photo.longitude = jsonarray
						.getJSONObject(i).has("location_y") ? jsonarray
						.getJSONObject(i).getString("location_y") : null;

				// Every photo from this response gets the same album index.
				photo.indext = indextOfMediaSet;
				arraylist.add(photo);}
			}
			mPhotoListHolder.responseData = arraylist;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			return true;
		}
	}

	@Override
	protected void appendMainBody() {
		// One timestamp is shared by TS and both signature inputs.
		String tsString = String.valueOf(System.currentTimeMillis());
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
        // The KEY sent is this signature over the TS value, sid and secret, in that order.
        map.put(Argument.KEY,
                getSignature(map.get(Argument.TS) + DataSourceServiceImpl.mAuthInfo.sid
                        + DataSourceServiceImpl.mAuthInfo.secret));
		// Field names returned for each child; parseJSONResponse reads them back by the same
		// names.
		JSONArray jsonarraystr = new JSONArray();
		jsonarraystr.put("size");
		jsonarraystr.put("createTime");
		jsonarraystr.put("modifyTime");
		jsonarraystr.put("accessTime");
		jsonarraystr.put("url");
		jsonarraystr.put("path");
		jsonarraystr.put("location_x");
		jsonarraystr.put("location_y");
		jsonarraystr.put("location_z");
		map.put("recursive", "2");
		map.put("fields", jsonarraystr.toString());
		// Lists the folder named by the album, for example "/Netdisk/Trip" for album "Trip".
		map.put("path", "/Netdisk/" + set.mName);
		map.put("type", "1");
		JSONHeader = Argument.IfBeans.getalbum;
	}

}
