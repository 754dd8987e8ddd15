/*
 * Fetches the attributes of one album under /Netdisk and turns the reply into Album objects. The
 * constructor keeps the context and album path and gets the shared DataSourceServiceImpl.
 * appendMainBody builds the signed body from the static auth state of DataSourceServiceImpl,
 * including the sid and secret stored after client creation, and lists the fields it wants.
 * parseJSONResponse replaces mlbum with a new holder and fills its responseData from the reply's
 * success list.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.huawei.gallery.datasource.parse.JSONChanger;
import com.huawei.gallery.datasource.parse.JSONException;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumAttributeRequest extends JSONRequest {

    private DataSourceProvider dataSourceProvider;

    private JSONChanger jsonChanger;

    private static final String RECYCLEBIN = "Recyclebin";

    private String mToken;

    private String mAccountType;

    private Context mContext;

    private Resources mResources;

    private DataSourceServiceImpl mDataSourceService;

    private String mpath;

    /**
     * The token and account type come from DataSourceServiceImpl's static fields at construction,
     * so a later change to them does not reach this instance's getInstance call.
     */
    public GetAlbumAttributeRequest(Handler handler, String path ,
            Context context,String httpurl) {
        super(handler, httpurl, false);
        this.mContext = context;
        this.mpath = path;
        this.mResources = mContext.getResources();

        mToken = DataSourceServiceImpl.mAuthToken;

        mAccountType =  DataSourceServiceImpl.mAccountType;

        mToken = DataSourceServiceImpl.mAuthToken;
        mAccountType = DataSourceServiceImpl.mAccountType;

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
        // The sid and secret come from DataSourceServiceImpl.mAuthInfo, which
        // CreateClientRequest's parseJSONResponse sets after it creates a client.
        map.put("sid",DataSourceServiceImpl.mAuthInfo.sid);
        // This second KEY entry replaces the one above, so the signature sent covers ts + sid +
        // secret rather than token, device id and ts.
        map.put(Argument.KEY, getSignature(map.get(Argument.TS) + DataSourceServiceImpl.mAuthInfo.sid + DataSourceServiceImpl.mAuthInfo.secret));

        JSONArray paths = new JSONArray();
        // The album path gets the /Netdisk/ prefix, so a path of Camera is sent as the one-element
        // array ["/Netdisk/Camera"].
        paths.put("/Netdisk/" + mpath);

        JSONArray fields = new JSONArray();
        fields.put("size");
        fields.put("createTime");
        fields.put("url");
        fields.put("galleryDesc");

        map.put(Argument.FILES, paths.toString());
        map.put("fields", fields.toString());

        JSONHeader = Argument.IfBeans.getattr;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.gallery.logic.request.JSONRequest#parseJSONResponse(org.json
     * .JSONObject)
     */
    @Override
    protected boolean parseJSONResponse(JSONObject jsonObject) throws JSONException {

        mlbum = new ListHolder<Album>();
        ArrayList<Album> arraylist = new ArrayList<Album>();
        try {
            JSONArray array = null;
            // A reply without a success list gives an empty album list, and the method still
            // returns true.
            if (jsonObject.has(JSONKeys.SuccessList)) {
                array = jsonObject.getJSONArray(JSONKeys.SuccessList);
            }

            else {
                array = new JSONArray();
            }

            for (int i = 0; i < array.length(); i++) {
                // album is an inherited field reassigned for each entry, and the list keeps every
                // new object.
                album = new Album();

                album.name = (array.getJSONObject(i).has("name")) ? array.getJSONObject(i).getString(
                        "name") : "";
                album.createTime = (array.getJSONObject(i).has("createTime")) ? array.getJSONObject(
                        i).getString("createTime") : "";
                // Missing keys fall back to empty strings, except type, which defaults to
                // Directory.
                album.type = (array.getJSONObject(i).has("type")) ? array.getJSONObject(i)
                        .getString("type") : "Directory";
                album.desc = (array.getJSONObject(i).has("galleryDesc")) ? array.getJSONObject(i)
                        .getString("galleryDesc") : "";

                arraylist.add(album);
            }
            mlbum.responseData = arraylist;

        } catch (org.json.JSONException e) {
            e.printStackTrace();
            System.gc();
            // A parse failure returns false, so the caller is told the request failed.
            return false;
        }

        return true;
    }

}
