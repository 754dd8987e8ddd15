/*
 * Builds and parses a request that deletes one album path on the server. A constructor reads the
 * stored account token and type, obtains the DataSourceServiceImpl instance, copies the given
 * buckets into a static list and records whether the grid layer is showing albums. appendMainBody
 * fills the parameter map with auth fields, a signature and the target path, and names the bean
 * that Request wraps the map under. parseJSONResponse turns each SuccessList entry into a
 * StateInfo carrying the path, directory flag and photo caption.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.huawei.app.Constant;
import com.huawei.gallery.R;
import com.huawei.gallery.datasource.parse.JSONException;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.layer.GridLayer;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.struct.MediaBucket;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveAlbumRequest extends JSONRequest {
    /**
     * Static, so each new instance overwrites it with the loading-exception text from resources,
     * and readers see whichever request was built last.
     */
    public static String mException;
    private Context mContext;
    /**
     * Static handle replaced on every construction; appendMainBody reads DataSourceServiceImpl's
     * static fields rather than this handle.
     */
    public static DataSourceServiceImpl mDataSourceService;
    private String mToken;
    private String mAccountType;
    /**
     * Shared by all instances and appended to by every constructor without clearing, so it grows
     * with each request built.
     */
    public static ArrayList<MediaBucket> mBuckets = new ArrayList<MediaBucket>();
    public static GridLayer mLayer;
    /**
     * Relative album path: appendMainBody prefixes it with ROOTPATH and parseJSONResponse reports
     * it back as the state name.
     */
    private String mpath;
    public static final String ROOTPATH = "/Netdisk";
    /**
     * True when the layer was in STATE_ALBUMS at construction; copied into each StateInfo.
     */
    private boolean isDir = false;
    /**
     * Set only by the constructor that takes a caption; stays null with the other one.
     */
    private String photoName;

    /**
     * context, buckets and layer must be non-null, since each is dereferenced here. The token and
     * account type come from the private ACCOUNT preferences and are null if they were never
     * stored.
     */
    public RemoveAlbumRequest(Handler handler, String url,
            ArrayList<MediaBucket> buckets, String path, Context context,
            GridLayer layer) {
        super(handler, url, false);
        mpath = path;
        Log.i("MOVE", "mpath========>" + mpath);
        mLayer = layer;
        mContext = context;
        SharedPreferences sp = context.getSharedPreferences(
                Constant.ACCOUNT, Context.MODE_PRIVATE);
        mToken = sp.getString("authtoken", null);
        mAccountType = sp.getString("accountType", null);

        mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl
                .getInstance(context, mToken, mAccountType,
                        Util.getDeviceModel());
        mException = mContext.getResources().getString(
                R.string.loading_exception);
        // Adds rather than replaces, so the static list keeps the entries from earlier requests.
        for (int i = 0; i < buckets.size(); i++) {
            mBuckets.add(buckets.get(i));
        }
        Log.i("mBuckets", "mBuckets====" + mBuckets.size());
        // layer state 4 means a directory is being shown
        if( mLayer.getState() == GridLayer.STATE_ALBUMS ){
            isDir = true;
        }else{
            isDir = false;
        }
        Log.i("MOVE", "isDir========>" + isDir);

    }
    
    /**
     * Same setup as the other constructor, plus the caption that parseJSONResponse copies into
     * each StateInfo.
     */
    public RemoveAlbumRequest(Handler handler, String url,
            ArrayList<MediaBucket> buckets, String path, Context context,
            GridLayer layer,String mCaption) {
        super(handler, url, false);
        mpath = path;
        photoName = mCaption;
        Log.i("MOVE", "mpath========>" + mpath);
        mLayer = layer;
        mContext = context;
        SharedPreferences sp = context.getSharedPreferences(
                Constant.ACCOUNT, Context.MODE_PRIVATE);
        mToken = sp.getString("authtoken", null);
        mAccountType = sp.getString("accountType", null);

        mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl
                .getInstance(context, mToken, mAccountType,
                        Util.getDeviceModel());
        mException = mContext.getResources().getString(
                R.string.loading_exception);
        for (int i = 0; i < buckets.size(); i++) {
            mBuckets.add(buckets.get(i));
        }
        Log.i("mBuckets", "mBuckets====" + mBuckets.size());
        if( mLayer.getState() == GridLayer.STATE_ALBUMS ){
            isDir = true;
        }else{
            isDir = false;
        }
        Log.i("MOVE", "isDir========>" + isDir);

    }

    /**
     * Returns true on every path, including a missing SuccessList or a parse exception. Callers
     * must inspect mystate.responseData to learn how many deletions succeeded.
     */
    @Override
    protected boolean parseJSONResponse(JSONObject json)
            throws JSONException {
        Log.i("MOVE", "jiexi");
        mystate = new ListHolder();
        ArrayList<StateInfo> arraylist = new ArrayList<StateInfo>();
        JSONArray jsonArray;
        state = new StateInfo();
        try {
            Log.i("MOVE",
                    "JSONKeys=>"
                            + json.has(JSONKeys.SuccessList));
            Log.i("MOVE",
                    "JSONKeys=>"
                            + json
                                    .optJSONArray(JSONKeys.SuccessList));
            // A missing SuccessList counts as an empty array, so responseData becomes an empty
            // list, not null.
            if (json.has(JSONKeys.SuccessList)) {
                jsonArray = json
                        .getJSONArray(JSONKeys.SuccessList);
            } else {
                jsonArray = new JSONArray();
            }
            // Each element adds another reference to the single StateInfo created above, so three
            // success entries give a list of three identical objects; only the count carries
            // information.
            for (int i = 0; i < jsonArray.length(); i++) {
                state.state = Boolean.valueOf(true);
                state.name = mpath;
                state.isDir = isDir;
                state.phName = photoName;
                arraylist.add(state);
            }
            mystate.responseData = arraylist;
            Log.i("MOVE", "mystate.responseData======>"
                    + mystate.responseData);
            Log.i("state", "state=======" + state.state);
            return true;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void appendMainBody() {
        // One timestamp string feeds the TS field and both signatures, so they agree with each
        // other.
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
        // Signs TS plus the session sid and secret. Because the map is keyed, this replaces the
        // KEY value put just above, and this one is what gets sent.
        map.put(Argument.KEY, getSignature(map.get(Argument.TS)
                + DataSourceServiceImpl.mAuthInfo.sid
                + DataSourceServiceImpl.mAuthInfo.secret));

        // FILES holds the array as JSON text, so once Request serializes the map it appears as an
        // escaped string. Example: mpath "Trip" gives the text ["/Netdisk/Trip"].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(ROOTPATH + "/" + mpath);
        
        Log.i("MOVE", ROOTPATH + "/" + mpath);
        map.put(Argument.FILES, jsonArray.toString());
        // Request.getJSONResponse wraps the serialized map in an object keyed by this bean name.
        JSONHeader = Argument.IfBeans.delalbum;
    }

}
