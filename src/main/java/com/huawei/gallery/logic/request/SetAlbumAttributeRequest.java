/*
 * Sends a new name and description for one album path and reads back the success list. The
 * constructor stores the path, name and description, and takes the token and account type from
 * DataSourceServiceImpl's static fields instead of preferences. appendMainBody adds the same auth
 * and signature fields as the other gallery requests, then a FILES entry mapping the path to its
 * new attributes, under the setattr bean. parseJSONResponse reports success only when the server's
 * SuccessList has at least one entry.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.huawei.gallery.datasource.parse.JSONException;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetAlbumAttributeRequest extends JSONRequest {
    private String mToken;
    private String mAccountType;
    private DataSourceServiceImpl mDataSourceService;
    private Context mContext;
    private Resources mResources;
    /**
     * Public, so callers can change these three between construction and sending; appendMainBody
     * reads them at send time.
     */
    public String mpath;
    public String mname;
    public String mdesc;

    /**
     * context must be non-null, since its resources are read here.
     */
    public SetAlbumAttributeRequest(Handler handler, String path,
            String name, String desc, Context context, String httpurl) {
        super(handler, httpurl, false);
        mContext = context;
        mpath = path;
        mname = name;
        mdesc = desc;
        mResources = context.getResources();
        mToken = DataSourceServiceImpl.mAuthToken;
        mAccountType = DataSourceServiceImpl.mAccountType;

        mToken = DataSourceServiceImpl.mAuthToken;
        Log.i("SET", "mToken-------->" + (mToken != null));
        mAccountType = DataSourceServiceImpl.mAccountType;
        Log.i("SET", "mAccountType------->" + mAccountType);
        // The returned instance is kept only in this field; the request body is built from static
        // fields.
        mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl
                .getInstance(context, mToken, mAccountType,
                        Util.getDeviceModel());
        Log.i("SET", "getDeviceModel--------------------->"
                + Util.getDeviceModel());

    }

    @Override
    protected boolean parseJSONResponse(JSONObject json)
            throws JSONException {
        Log.i("SET", "jiexi");
        // Creates a fresh holder and state for this response; both fields are declared in
        // JSONRequest.
        mystate = new ListHolder();
        ArrayList<StateInfo> arraylist = new ArrayList<StateInfo>();
        JSONArray jsonArray = new JSONArray();
        state = new StateInfo();
        try {
            if (json.has(JSONKeys.SuccessList)) {
                jsonArray = json
                        .getJSONArray(JSONKeys.SuccessList);
            } else {
                jsonArray = new JSONArray();
            }
            // Adds the same StateInfo once per success entry, so the list length equals the
            // success count.
            for (int i = 0; i < jsonArray.length(); i++) {
                state.state = Boolean.valueOf(true);
                arraylist.add(state);
            }
            mystate.responseData = arraylist;

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // True only if the loop ran. With an empty or missing SuccessList, the flag keeps whatever
        // value a new StateInfo starts with.
        return state.state;
    }

    @Override
    protected void appendMainBody() {
        String tsString = String.valueOf(System.currentTimeMillis());
        if (map == null) {
            Log.i("map null: ", "null");
        }
        map.put(Argument.TOKEN, DataSourceServiceImpl.mAuthToken);
        map.put(Argument.DEVICEID, DataSourceServiceImpl.mDeviceId);
        map.put(Argument.TS, tsString);
        map.put(Argument.KEY,
                GalleryUtils.getSignature(DataSourceServiceImpl.mAuthToken
                        + DataSourceServiceImpl.mDeviceId + tsString));
        map.put(Argument.LANGUAGE, DataSourceServiceImpl.getLanguage());
        map.put(Argument.DEVICETYPE, DataSourceServiceImpl.mDeviceType);
        map.put(Argument.TERMINALTYPE, DataSourceServiceImpl.mTerminalType);
        map.put("sid", DataSourceServiceImpl.mAuthInfo.sid);
        // Because the map is keyed, this replaces the KEY set above, so the sid-based signature is
        // the one sent.
        map.put(Argument.KEY, getSignature(map.get(Argument.TS)
                + DataSourceServiceImpl.mAuthInfo.sid
                + DataSourceServiceImpl.mAuthInfo.secret));
        // FILES ends up as JSON text such as {"/a":{"name":"Trip","galleryDesc":"x"}}. org.json
        // drops a key whose value is null, so a null description leaves out galleryDesc.
        JSONObject filesData = new JSONObject();
        try {
            filesData.put("name", mname);
            Log.i("SET", "album.name==" + mname);
            filesData.put("galleryDesc", mdesc);
            Log.i("SET", "album.desc==" + mdesc);
            JSONObject newJObject = new JSONObject();
            newJObject.put(mpath, filesData);
            Log.i("SET", "mpath==" + mpath);
            map.put(Argument.FILES, newJObject.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        JSONHeader = Argument.IfBeans.setattr;
    }

}
