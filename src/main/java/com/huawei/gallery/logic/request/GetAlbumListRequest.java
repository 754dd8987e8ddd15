/*
 * Lists the albums under /Netdisk and turns the reply's child list into PhotoOrAlbumInfo entries.
 * appendMainBody signs the body with the static auth state of DataSourceServiceImpl, including the
 * sid and secret from client creation, and sets the path, recursion, type and field options.
 * parseJSONResponse reads each child, skips the recycle bin and stores the result in a new
 * mAlbumListHolder. The constructor only logs the captured token and account type and gets the
 * shared DataSourceServiceImpl for them.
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
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumListRequest extends JSONRequest {

    /**
     * Each entry's name is compared with this case-insensitively, so Recyclebin, RECYCLEBIN and
     * recyclebin are all skipped.
     */
    private static String RECYCLEBIN = "Recyclebin";

    /**
     * Field initializers run after the super constructor and before the constructor body, so the
     * values logged below are the static ones at construction.
     */
    private String mToken = DataSourceServiceImpl.mAuthToken;

    private String mAccountType = DataSourceServiceImpl.mAccountType;

    private DataSourceServiceImpl mDataSourceService;

    public GetAlbumListRequest(Handler handler, String httpUrl, Context mContext) {
        super(handler, httpUrl, false);

        // Only whether a token exists is logged, not its value.
        Log.d("GetAlbumListRequest", "mToken present = " + (mToken != null));
        Log.d("GetAlbumListRequest", "mAccountType = " + mAccountType);
        mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl.getInstance(mContext,
                mToken, mAccountType, Util.getDeviceModel());
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.gallery.logic.request.Request#appendMainBody()
     */
    @Override
    protected void appendMainBody() {
        String ts = String.valueOf(System.currentTimeMillis());

        if (map == null) {
            Log.i("map null: ", "null");
        }

        map.put(Argument.TOKEN, DataSourceServiceImpl.mAuthToken);
        map.put(Argument.DEVICEID, DataSourceServiceImpl.mDeviceId);
        map.put(Argument.TS, ts);
        map.put(Argument.KEY, GalleryUtils.getSignature(DataSourceServiceImpl.mAuthToken
                + DataSourceServiceImpl.mDeviceId + ts));
        map.put(Argument.LANGUAGE, DataSourceServiceImpl.getLanguage());
        map.put(Argument.DEVICETYPE, DataSourceServiceImpl.mDeviceType);
        map.put(Argument.TERMINALTYPE, DataSourceServiceImpl.mTerminalType);
        map.put("sid", DataSourceServiceImpl.mAuthInfo.sid);
        // This KEY replaces the one put above, so the signature sent covers ts + sid + secret.
        map.put(
                Argument.KEY,
                getSignature(map.get(Argument.TS) + DataSourceServiceImpl.mAuthInfo.sid
                        + DataSourceServiceImpl.mAuthInfo.secret));

        Log.d("GetAlbumListRequest", "appendMainBody-->sid present = "+(DataSourceServiceImpl.mAuthInfo.sid != null));

        JSONArray fields = new JSONArray();
        fields.put("size");
        fields.put("createTime");
        fields.put("url");
        fields.put("fileCount");
        fields.put("path");
        fields.put("isHidden");

        // These option values are sent as strings, and the fields array is serialized to JSON text
        // such as ["size","createTime",...].
        map.put("recursive", "3");
        map.put("fields", fields.toString());
        map.put("path", "/Netdisk");
        map.put("type", "2");

        JSONHeader = Argument.IfBeans.getalbum;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.gallery.logic.request.JSONRequest#parseJSONResponse(org.json
     * .JSONObject)
     */
    @Override
    protected boolean parseJSONResponse(JSONObject jsonObject) throws JSONException {

        Log.d("GetAlbumListRequest", "parseJSONResponse json == " + jsonObject);

        // The holder is replaced before parsing, so a failed parse leaves a new holder whose
        // responseData was not set here.
        mAlbumListHolder = new ListHolder<PhotoOrAlbumInfo>();

        // The code below refers to these by index: 0 type, 1 name, 2 size, 3 url, 4 md5, 5
        // isShare, 6 createTime, 7 modifyTime, 8 accessTime, 9 isHidden.
        String[] keys = {JSONKeys.AlbumOrPhotoKeys.Type, JSONKeys.AlbumOrPhotoKeys.Name,
                JSONKeys.AlbumOrPhotoKeys.Size, JSONKeys.AlbumOrPhotoKeys.Url,
                JSONKeys.AlbumOrPhotoKeys.Md5, JSONKeys.AlbumOrPhotoKeys.IsShare,
                JSONKeys.AlbumOrPhotoKeys.CreateTime, JSONKeys.AlbumOrPhotoKeys.ModifyTime,
                JSONKeys.AlbumOrPhotoKeys.AccessTime, JSONKeys.AlbumOrPhotoKeys.IsHidden};
        try {
            // getJSONArray throws when the child list is missing, and the catch below turns that
            // into false rather than an empty list.
            JSONArray array = jsonObject.getJSONArray(JSONKeys.ChildList);

            ArrayList<PhotoOrAlbumInfo> arraylist = new ArrayList<PhotoOrAlbumInfo>();
            for (int i = 0; i < array.length(); i++) {
                PhotoOrAlbumInfo photoOrAlbumInfo = new PhotoOrAlbumInfo();
                if (array.getJSONObject(i).has("fileCount"))
                    photoOrAlbumInfo.fileCount = array.getJSONObject(i).getString("fileCount");
                if (array.getJSONObject(i).has(keys[0]))
                    photoOrAlbumInfo.type = array.getJSONObject(i).getString(keys[0]);
                // The name is checked before the remaining keys so a recycle bin entry is dropped
                // early; its fileCount and type are already read, but the object is discarded.
                if (array.getJSONObject(i).has(keys[1])) {
                    photoOrAlbumInfo.name = array.getJSONObject(i).getString(keys[1]);
                    // the recycle bin is not shown as an album
                    if (RECYCLEBIN.equalsIgnoreCase(photoOrAlbumInfo.name)) {
                        continue;
                    }
                }
                // A key absent from an entry leaves the matching field at its default.
                if (array.getJSONObject(i).has(keys[2]))
                    photoOrAlbumInfo.size = array.getJSONObject(i).getString(keys[2]);
                if (array.getJSONObject(i).has(keys[3]))
                    photoOrAlbumInfo.url = array.getJSONObject(i).getString(keys[3]);
                if (array.getJSONObject(i).has(keys[4]))
                    photoOrAlbumInfo.md5 = array.getJSONObject(i).getString(keys[4]);
                if (array.getJSONObject(i).has(keys[6]))
                    photoOrAlbumInfo.createTime = array.getJSONObject(i).getString(keys[6]);
                if (array.getJSONObject(i).has(keys[7]))
                    photoOrAlbumInfo.modifyTime = array.getJSONObject(i).getString(keys[7]);
                if (array.getJSONObject(i).has(keys[8]))
                    photoOrAlbumInfo.accessTime = array.getJSONObject(i).getString(keys[8]);
                if (array.getJSONObject(i).has(keys[5]))
                    photoOrAlbumInfo.isShare = array.getJSONObject(i).getString(keys[5]);
                if (array.getJSONObject(i).has(keys[9]))
                    photoOrAlbumInfo.isHidden = array.getJSONObject(i).getString(keys[9]);
                // location_x goes to latitude and location_y to longitude, and each defaults to an
                // empty string.
                photoOrAlbumInfo.latitude = array.getJSONObject(i).has("location_x") ? array.getJSONObject(i)
                        .getString("location_x") : "";
                photoOrAlbumInfo.longitude = array.getJSONObject(i).has("location_y") ? array.getJSONObject(i)
                        .getString("location_y") : "";
                arraylist.add(photoOrAlbumInfo);
            }
            mAlbumListHolder.responseData = arraylist;

        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            // Any failure returns false, so the caller is told the list failed.
            return false;
        }

        return true;
    }
}
