/*
 * Obtains a client sid and secret from the server. The constructor reads the stored auth token and
 * account type and gets the shared DataSourceServiceImpl for them. appendMainBody fills map with
 * that service's token, device id, a millisecond timestamp and a signature over those three, and
 * selects the Getauth header. When a reply carries both sid and secret, parseJSONResponse stores
 * them in the static DataSourceServiceImpl.mAuthInfo, where the album requests read them for their
 * own signatures, and in the init_client preferences.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.huawei.app.Constant;
import com.huawei.cloud.CloudDataTmp;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.pojos.AuthInfo;
import com.huawei.gallery.utils.DeviceInfoUtils;
import com.huawei.gallery.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClientRequest extends JSONRequest {

    private Context mContext;
    private int siteId = 0;
    private String mToken;
    private String mAccountType;
    private DataSourceServiceImpl mDataSourceService;

    AuthInfo mAuthInfo;

    public CreateClientRequest(Handler handler, String httpUrl, Context mContext) {
        super(handler, httpUrl, true);
        this.mContext = mContext;

        // Both values are null when the account preferences lack these keys, and they are passed
        // to getInstance unchanged.
        SharedPreferences sp = mContext.getSharedPreferences(Constant.ACCOUNT, Context.MODE_PRIVATE);
        mToken = sp.getString("authtoken", null);
        mAccountType = sp.getString("accountType", null);

        mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl.getInstance(mContext,
                mToken, mAccountType, Util.getDeviceModel());

        // The returned site id is not kept, and the cached media sets are emptied before the
        // client is set up.
        DeviceInfoUtils.getSiteId(this.mContext);
        CloudDataTmp.mMediaSets.clear();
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

        map.put(Argument.TOKEN, mDataSourceService.mAuthToken);
        map.put(Argument.DEVICEID, mDataSourceService.mDeviceId);
        map.put(Argument.TS, ts);
        // The signature input is the plain concatenation token + deviceId + ts, so a new ts
        // changes the key on each build.
        map.put(Argument.KEY, GalleryUtils.getSignature(mDataSourceService.mAuthToken
                + mDataSourceService.mDeviceId + ts));
        map.put(Argument.LANGUAGE, DataSourceServiceImpl.getLanguage());
        map.put(Argument.DEVICETYPE, mDataSourceService.mDeviceType);
        map.put(Argument.TERMINALTYPE, mDataSourceService.mTerminalType);

        JSONHeader = Argument.IfBeans.Getauth;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.gallery.logic.request.JSONRequest#parseJSONResponse(org.json.JSONObject
     * )
     */
    @Override
    protected boolean parseJSONResponse(JSONObject jsonObject) {

        String sid = null;
        String secret = null;
        Log.d("CreateClientRequest", "CreateClientRequest-->jsonObject received");

        // A reply lacking either key still returns true and leaves the stored sid and secret
        // unchanged; false comes only when reading a value throws.
        if (jsonObject.has("sid") && jsonObject.has("secret")) {
            try {
                sid = jsonObject.getString("sid");
                secret = jsonObject.getString("secret");
                if(sid != null && secret != null){
                    SaveSid(sid,secret);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private void SaveSid(String sid, String secret) {
        DataSourceServiceImpl.mAuthInfo.secret = secret;
        DataSourceServiceImpl.mAuthInfo.sid = sid;

        SharedPreferences client_init = mContext.getSharedPreferences("init_client", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = client_init.edit();
        editor.putString("AuthInfo.sid", sid);
        editor.putString("AuthInfo.secret", secret);
        // commit writes synchronously, so the pair is on disk before parseJSONResponse returns.
        editor.commit();
    }
}
