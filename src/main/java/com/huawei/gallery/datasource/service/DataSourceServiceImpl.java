/*
 * Wraps a remote cloud-gallery HTTP service behind the DataSourceService interface. A process-wide
 * instance is created by getInstance, which also stores the context, token and device values in
 * static fields. Each query method builds a parameter map through getCommParams, adds its own
 * path, fields and JSON payloads, and sends it through DataSourceProvider with the site id from
 * DeviceInfoUtils. It then hands the raw JSON reply to JSONChanger, which turns it into gallery
 * objects. The account-token flow runs asynchronously and refreshes the static token through
 * AuthTokenCallBack, so later calls to getCommParams pick up the new value.
 */
package com.huawei.gallery.datasource.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.comm.upload.pojos.FileInfo;
import com.huawei.gallery.datasource.DataSourceService;
import com.huawei.gallery.datasource.configs.DeviceConfigs;
import com.huawei.gallery.datasource.parse.JSONChanger;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.datasource.utils.MD5;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.pojos.AuthInfo;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.MailLinkInfo;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.pojos.ShareInfo;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.utils.DeviceInfoUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceServiceImpl implements DataSourceService {
    /**
     * Resolved once, when the singleton is first constructed, using whatever static mContext held
     * at that moment. Later getInstance calls update mContext but do not replace this provider.
     */
    private DataSourceProvider dataSourceProvider = DataSourceProvider
            .getInstance(mContext);
    /**
     * Set at construction. Most request methods still re-fetch it if it is null before parsing a
     * reply.
     */
    private JSONChanger jsonChanger = JSONChanger.getInstance();;
    private static DataSourceServiceImpl dataSourceServiceImpl;
    private static Context mContext;
    /**
     * Static request state shared by every caller. getCommParams reads these on each request, and
     * AuthTokenCallBack overwrites mAuthToken, mAuthAccount and mAccountType when an account token
     * arrives.
     */
    public static String mAuthToken;
    public static String mDeviceId;
    public static String mDeviceType;
    public static String mTerminalType;
    private static DeviceConfigs deviceConfigs;
    /**
     * When non-null, getCommParams adds its sid and secret to the signature of every request
     * except client-auth requests.
     */
    public static AuthInfo mAuthInfo = new AuthInfo();
    public static String mAuthAccount = null;
    public static String mAccountType = null;
    public static final String ROOTPATH = "/Netdisk";
    public AccountManager mAccountManager;
    public Account[] account;
    public static final String TAG = "G_D ";

    /**
     * Overwrites all static request state on every call, even after the instance exists, so the
     * most recent caller's token and terminal type apply to all later requests. Only the first
     * call creates the instance. Because the field initializer of dataSourceProvider runs inside
     * that constructor, mContext must be assigned before the new call, as it is here.
     */
    public static DataSourceService getInstance(Context context,
            String authToken, String deviceId, String terminalType) {
        mContext = context;
        mAuthToken = authToken;
        mDeviceType = getDeviceType(context);
        mDeviceId = getDeviceId(context);
        mTerminalType = terminalType;
        deviceConfigs = new DeviceConfigs(context);
        if (dataSourceServiceImpl == null) {
            dataSourceServiceImpl = new DataSourceServiceImpl();
        }
        return dataSourceServiceImpl;
    }

    /**
     * Returns the TelephonyManager device identifier. It is sent as the DEVICEID parameter and is
     * part of the token-based signature input.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getLanguage() {
        return deviceConfigs.language;
    }

    /**
     * Maps the radio type to the code the server expects. A CDMA phone gives "2", and every other
     * phone type, including GSM and none, gives "0".
     */
    private static String getDeviceType(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int deviceType = tm.getPhoneType();
        return (TelephonyManager.PHONE_TYPE_CDMA == deviceType) ? "2" : "0";
    }

    /**
     * Every request starts from this map. isClientAuth is true only from getClientAuth. In that
     * case the map keeps the KEY built from token + deviceId + timestamp and gets no sid. All
     * other callers pass false and, while mAuthInfo is non-null, have KEY replaced. For example,
     * with timestamp "1000", sid "s" and secret "k", the new KEY is the MD5 digest of "1000sk".
     */
    private Map<String, String> getCommParams(boolean isClientAuth) {
        Map<String, String> map = new HashMap<String, String>();
        // One timestamp string is used both as the TS parameter and inside both signature inputs,
        // so the server can rebuild the same digest.
        String tsString = String.valueOf(System.currentTimeMillis());

        System.out.println("getCommParams");
        map.put(Argument.TOKEN, mAuthToken);
        map.put(Argument.DEVICEID, mDeviceId);
        map.put(Argument.TS, tsString);
        map.put(Argument.KEY, GalleryUtils
                .getSignature(mAuthToken + mDeviceId + tsString));
        map.put(Argument.LANGUAGE, deviceConfigs.language);
        map.put(Argument.DEVICETYPE, mDeviceType);
        map.put(Argument.TERMINALTYPE, mTerminalType);
        // After client auth, requests are signed with the session id and secret instead of the token
        if (!isClientAuth && mAuthInfo != null) {
            map.put("sid", mAuthInfo.sid);
            map.put(Argument.KEY, getSignature(map.get(Argument.TS)
                    + mAuthInfo.sid + mAuthInfo.secret));
        }
        return map;
    }

    @Override
    public boolean hasAccountInfo(Context context) {
        // Stores the manager and the account array in instance fields as a side effect. The method
        // reports true when at least one account of that type is registered on the device.
        mAccountManager = AccountManager.get(context);
        account = mAccountManager
                .getAccountsByType("com.huawei.cloud");
        if (account.length != 0) {
            return true;
        }
        return false;
    }

    /**
     * Asks AccountManager for a token asynchronously and returns at once. The result reaches
     * mAuthToken only later, through AuthTokenCallBack on the Handler created here. That Handler
     * is bound to the calling thread's Looper, so this method must run on a thread that has one.
     */
    private void getAuthToken() {
        String[] features = new String[] {
                "hosted_or_google"
        };
        AccountManager mAccountManager = AccountManager.get(mContext);
        Bundle addAccountOptions = new Bundle();
        System.out.println("mContext instanceof Activity==>"
                + (mContext instanceof Activity));
        // getAuthTokenByFeatures needs an Activity to show account UI. With a non-Activity context
        // nothing is requested, and mAuthToken keeps its earlier value.
        if (mContext instanceof Activity) {
            mAccountManager.getAuthTokenByFeatures("com.huawei.cloud", "cloud",
                    features, (Activity) mContext,
                    addAccountOptions, null, new AuthTokenCallBack(),
                    new Handler());
        }
    }

    @Override
    public void getAccountInfo() {
        // Does not wait for the token. Requests issued right after this call still carry the
        // previous mAuthToken until the callback has run.
        getAuthToken();
    }

    @Override
    public ListHolder<PhotoOrAlbumInfo> getAlbumOrPhotoList(String token,
            String path, String type, String fields)
            throws IllegalAgumentException, NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion {
        // Default field list, used only when the caller passes null for fields. A non-null fields
        // string is sent as given.
        JSONArray filedsArray = new JSONArray();
        filedsArray.put("size");
        filedsArray.put("createTime");
        filedsArray.put("modifyTime");
        filedsArray.put("accessTime");
        filedsArray.put("url");
        Map<String, String> map = getCommParams(false);
        map.put("recursive", "2");
        map.put("fields", fields != null ? fields : filedsArray.toString());
        // Caller paths are relative: "Travel" becomes "/Netdisk/Travel". The same prefix is added
        // by most methods below.
        map.put("path", "/Netdisk/" + path);
        map.put("type", type);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryAlbumOrPhotoList(map, siteId);
        System.out.println("JSON == >" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2PhotoOrAlbumListInfo(json);
    }

    @Override
    public ListHolder<PhotoOrAlbumInfo> getAlbumList(String token,
            String path, String type, String fields)
            throws IllegalAgumentException, NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion {
        JSONArray filedsArray = new JSONArray();
        filedsArray.put("size");
        filedsArray.put("createTime");
        filedsArray.put("url");
        filedsArray.put("fileCount");
        filedsArray.put("path");
        filedsArray.put("isHidden");
        Map<String, String> map = getCommParams(false);
        map.put("recursive", "3");
        map.put("fields", filedsArray.toString());
        map.put("path", "/Netdisk");
        map.put("type", "2");
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryAlbumOrPhotoList(map, siteId);
        System.out.println("JSON == >" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        Log.d("zym","getAlbumList--->json--->"+json);
        return jsonChanger.changeJSON2PhotoOrAlbumListInfo(json);
    }

    @Override
    public ListHolder<Photo> getPhotoList(String path)
            throws IllegalAgumentException, NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion {
        JSONArray filedsArray = new JSONArray();
        filedsArray.put("size");
        filedsArray.put("createTime");
        filedsArray.put("modifyTime");
        filedsArray.put("accessTime");
        filedsArray.put("url");
        filedsArray.put("path");
        filedsArray.put("location_x");
        filedsArray.put("location_y");
        filedsArray.put("location_z");
        Map<String, String> map = getCommParams(false);
        map.put("recursive", "2");
        map.put("fields", filedsArray.toString());
        map.put("path", "/Netdisk/" + path);
        map.put("type", "1");
        System.out.println("getPhotoList start");
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryAlbumOrPhotoList(map, siteId);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        Log.d("zym","getPhotoList--->"+json);
        return jsonChanger.changeJSON2Photo(json,"/Netdisk/" + path);
    }

    @Override
    public ListHolder<PhotoOrAlbumInfo> createAlbumOrPhoto(String path,
            String desc, String location_x, String location_y, String location_z)
            throws IllegalAgumentException, DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        JSONObject filesData = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            filesData.put("type", "Directory");
            filesData.put("name", "/Netdisk/" + path);
            filesData.put("galleryDesc", desc);
            filesData.put("createTime", date);
            filesData.put("modifyTime", date);
            filesData.put("accessTime", date);
            jsonArray.put(filesData);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.addAlbumOrPhoto(map, siteId); 
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2PhotoOrAlbumCreateInfo(json);
    }


    @Override
    public StateInfo createAlbums(String path, String desc)
            throws IllegalAgumentException, DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion {
        JSONObject filesData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            filesData.put("type", "Directory");
            filesData.put("name", "/Netdisk/" + path);
            filesData.put("galleryDesc", desc);
            filesData.put("createTime", now);
            filesData.put("modifyTime", now);
            filesData.put("accessTime", now);
            jsonArray.put(filesData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.addAlbumOrPhoto(map, siteId);
        System.out.println("CreateAlbums JSON ==>" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2State(json);
    }

    @Override
    public StateInfo removeAlbum(String path) throws NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion {
        JSONArray jsonArrayFileds = new JSONArray();
        jsonArrayFileds.put("/Netdisk/" + path);
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArrayFileds.toString());
        map.put(Argument.FILES, jsonArrayFileds.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.deleteAlbumOrPhoto(map, siteId);
        System.out.println("JSON == >" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2State(json);
    }

    @Override
    public StateInfo removePhoto(String path) throws NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion {
        JSONArray jsonArrayFileds = new JSONArray();
        jsonArrayFileds.put("/Netdisk/" + path);
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArrayFileds.toString());
        map.put(Argument.FILES, jsonArrayFileds.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.deleteAlbumOrPhoto(map, siteId);
        System.out.println("JSON == >" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2State(json);
    }

    @Override
    public Album getAlbumOrPhotoInfo(String path) throws DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion {
        JSONArray jsonArray = new JSONArray();
        System.out.println("getAlbumOrPhotoInfo path ==>" + path);
        jsonArray.put("/Netdisk/" + path);
        JSONArray jsonArrayFileds = new JSONArray();
        jsonArrayFileds.put("size");
        jsonArrayFileds.put("createTime");
        jsonArrayFileds.put("url");
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        map.put("fields", jsonArrayFileds.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryAlbumOrPhotoInfo(map, siteId);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2AlbumInfo(json);
    }

    @Override
    public StateInfo setAlbumOrPhotoMetadata(String path, String name,
            String desc, String location_x, String location_y, String location_z)
            throws NetworkException, IllegalAgumentException,
            DataSourceException, ServerException, AuthenticateExcetion {
        JSONObject filesData = new JSONObject();
        try {
            filesData.put("name", name);
            filesData.put("galleryDesc", desc);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    
        JSONObject newJObject = new JSONObject();
        try {
            newJObject.put(path, filesData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, newJObject.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.updateFileInfo(map, siteId);
        System.out.println("SetAlbumOrPhotoMetadata JSON ===>" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2State(json);
    }

    @Override
    public ListHolder<MailLinkInfo> getMailLinkInfo()
            throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion {
        Map<String, String> map = getCommParams(false);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryMailLinkInfo(map, siteId);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2MailLinkInfo(json);
    }

    @Override
    public ListHolder<PhotoOrAlbumInfo> createMailShareInfo()
            throws NetworkException {

        Map<String, String> map = getCommParams(false);
        map.put("title", "user@mail.example");
        map.put("text", "user@mail.example");
        map.put("mailTo", "[\"user@mail.example\"]");
        map.put("files", "[\"/Netdisk/hh.java\"]");
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.createMailLinkInfo(map, siteId);
        System.out.println("JSON == >" + json);
        return null;
    }

    @Override
    public ShareInfo getPhotoSNSShareInfo() throws DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion {
        Map<String, String> map = getCommParams(false);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryPhotoSNSShareInfo(map, siteId);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2SNSShareInfo(json);
    }

    @Override
    public ListHolder<ShareInfo> getPhotoMailShareInfo()
            throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion {
        Map<String, String> map = getCommParams(false);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryPhotoMailShareInfo(map, siteId);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2MailShareInfo(json);
    }

    @Override
    public ListHolder<BreviaryInfo> getPhotoShortcutInfo(String[] paths)
            throws DataSourceException, NetworkException, ServerException,
            AuthenticateExcetion {
        JSONArray jsonArray = new JSONArray();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                jsonArray.put(paths[i]);
            }
        }

        Map<String, String> map = getCommParams(false);
        map.put("width", "100");
        map.put("height", "120");
        map.put("files", jsonArray.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryPhotoShortcutInfo(map, siteId);
        System.out.println("PhotoShortcutInfo JSON ==>" + json);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2BreviaryInfo(json);
    }

    @Override
    public StoreInfo getStoreInfo() throws NetworkException,
            DataSourceException, ServerException, AuthenticateExcetion {
        Map<String, String> map = getCommParams(false);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryStoreInfo(map, siteId);
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2StroeInfo(json);
    }
    
    @Override
    public Album getAlbumInfo(String path) throws DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion {
        System.out.println("getAlbumInfo path ==>" + path);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("/Netdisk/" + path);
        JSONArray jsonArrayFileds = new JSONArray();
        jsonArrayFileds.put("size");
        jsonArrayFileds.put("createTime");
        jsonArrayFileds.put("url");
        jsonArrayFileds.put("galleryDesc");
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        map.put("fields", jsonArrayFileds.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryAlbumInfo(map, siteId);
        Album album = jsonChanger.changeJSON2AlbumInfo(json);
        Log.d("zym","getAlbumInfo---->album--->"+album);
        Log.d("zym","getAlbumInfo--->jason--->"+json);
        return album;
    }

    @Override
    public Photo getPhotoInfo(String path) throws DataSourceException,
            NetworkException, ServerException, AuthenticateExcetion {
        System.out.println("getPhotoInfo path ==>" + path);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("/Netdisk/" + path);
        JSONArray jsonArrayFileds = new JSONArray();
        jsonArrayFileds.put("size");
        jsonArrayFileds.put("createTime");
        jsonArrayFileds.put("url");
        jsonArrayFileds.put("desc");
        jsonArrayFileds.put("url");
        jsonArrayFileds.put("location_x");
        jsonArrayFileds.put("location_y");
        jsonArrayFileds.put("location_z");
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        map.put("fields", jsonArrayFileds.toString());
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryAlbumInfo(map, siteId);
        return jsonChanger.changeJSON2PhotoInfo(json);
    }

    @Override
    public ShareInfo createShareLink(ArrayList<FileInfo> checkedList,
            String title) throws DataSourceException, NetworkException,
            IllegalAgumentException, ServerException, AuthenticateExcetion {
        ArrayList<String> paths = new ArrayList<String>();
        JSONArray jsonArray = new JSONArray();
        for (FileInfo fileInfo : checkedList) {
            jsonArray.put("/Netdisk/" + fileInfo.remotePath);
        }
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        map.put("title", title);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.addShareLinkInfo(map, siteId);
        return jsonChanger.changeJSON2ShareInfo(json);
    }

    @Override
    public ShareInfo createShareBatchLink(ArrayList<FileInfo> fileList,
            String shareTitle, String shareSummary, String shareTags,
            String shareContent) throws DataSourceException, NetworkException,
            IllegalAgumentException, ServerException, AuthenticateExcetion {
        JSONArray jsonArray = new JSONArray();
        for (FileInfo fileInfo : fileList) {
            jsonArray.put("/Netdisk/" + fileInfo.remotePath);
        }
        Map<String, String> map = getCommParams(false);
        map.put(Argument.FILES, jsonArray.toString());
        map.put("title", shareTitle);
        map.put("summary", shareSummary);
        map.put("tags", shareTags);
        map.put("content", shareContent);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.addShareLinkInfo(map, siteId);
        return jsonChanger.changeJSON2ShareInfo(json);
    }

    @Override
    public ListHolder<ShareInfo> getShareInfoList() throws DataSourceException,
            NetworkException, IllegalAgumentException, ServerException,
            AuthenticateExcetion {
        Map<String, String> map = getCommParams(false);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryShareInfoList(map, siteId);
        return jsonChanger.changeJSON2ShareInfoList(json);
    }

    @Override
    public AuthInfo getClientAuth() throws DataSourceException,
            NetworkException, IllegalAgumentException, ServerException,
            AuthenticateExcetion {
        Map<String, String> map = getCommParams(true);
        int siteId = DeviceInfoUtils.getSiteId(mContext);
        String json = dataSourceProvider.queryClientAuth(map, siteId);
        Log.d("zym", "AuthInfo json received");                  
        Log.d("zym", "jsonChanger"+jsonChanger);  
        if (jsonChanger == null) {
            jsonChanger = JSONChanger.getInstance();
        }
        return jsonChanger.changeJSON2AuthInfo(json);
    }

    /**
     * Returns MD5.getMD5ofStr of the exact concatenated input, so the order of the pieces decides
     * the digest. The digest is computed twice, once for the console line and once for the return
     * value.
     */
    public static String getSignature(String string) {
        MD5 md5 = new MD5();
        System.out.println("Signature Before ==>");
        System.out.println("Signature After ==>" + md5.getMD5ofStr(string));
        return md5.getMD5ofStr(string);
    }

    /**
     * Runs on the Handler given in getAuthToken after the account request completes, so getResult
     * returns the finished bundle here. It copies the token, account name and account type into
     * the shared static fields that later requests read.
     */
    private class AuthTokenCallBack implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> amFuture) {
            try {
                Bundle bundle = amFuture.getResult();
                mAuthToken = (String) bundle.get("authtoken");
                mAuthAccount = (String) bundle.get("authAccount");
                mAccountType = (String) bundle.get("accountType");
                Log.i(TAG, "AuthTokenCallBack/mAuthAccount = " + mAuthAccount
                        + ", mAccountType = " + mAccountType);
            } catch (OperationCanceledException e) {
                System.gc();
                e.printStackTrace();
                System.err.print(e);
            } catch (AuthenticatorException e) {
                System.gc();
                e.printStackTrace();
                System.err.print(e);
            } catch (IOException e) {
                System.gc();
                e.printStackTrace();
                System.err.print(e);
            }
        }
    }

}
