/*
 * Requests thumbnail urls for a batch of file paths in one call. appendMainBody prefixes each path
 * with /Netdisk/, asks for 100 by 120 thumbnails and adds the same signed token, device and sid
 * parameters as the other requests. parseJSONResponse reads the List array into BreviaryInfo
 * objects that hold a url and a path. Each object is tagged with the index given at construction,
 * so the caller can match results to the item that asked for them.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.parse.JSONException;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.datasource.service.Argument;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetThumbnailUrlRequest extends JSONRequest {
   private DataSourceServiceImpl mDataSourceService;
   private String mToken = DataSourceServiceImpl.mAuthToken;
   private String mAccountType = DataSourceServiceImpl.mAccountType;
   /**
    * Paths relative to /Netdisk/; null gives an empty files list.
    */
   private String[]mPaths;
   /**
    * Copied into every result's indext.
    */
   private int mindex;

   public GetThumbnailUrlRequest(final Handler handler, final String httpRequestUrl,
            final Context Girdcontext, final String[] paths,
            int index) {
        super(handler, httpRequestUrl, false);
        mDataSourceService = (DataSourceServiceImpl) DataSourceServiceImpl
                .getInstance(Girdcontext, mToken, mAccountType, Util.getDeviceModel());
        mPaths = paths;
        mindex = index;
    }

    @Override
    protected boolean parseJSONResponse(final JSONObject jsonObj) throws JSONException {
        // The holder is replaced on each parse; its responseData stays unset when List is absent
        // or parsing fails.
        mThumbnailUrlListHolder = new ListHolder<BreviaryInfo>();
        try {
            // Without a List key nothing is parsed, yet the method still returns true at the end.
            if(jsonObj.has(JSONKeys.List)){
                final String[] keys = {
                       JSONKeys.PhotoShortcutKeys.BreviaryUrl, JSONKeys.PhotoShortcutKeys.Path
                };
                JSONArray jsonarray = jsonObj.getJSONArray(JSONKeys.List);
                ArrayList<BreviaryInfo> arraylist = new ArrayList<BreviaryInfo>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    BreviaryInfo breviaryInfo = new BreviaryInfo();
                    // A missing url or path leaves that BreviaryInfo field at its default, and the
                    // entry is still added.
                    if (jsonarray.getJSONObject(i).has(keys[0])) {
                        breviaryInfo.url = jsonarray.getJSONObject(i).getString(keys[0]);
                    }
                    if (jsonarray.getJSONObject(i).has(keys[1])) {
                        breviaryInfo.path = jsonarray.getJSONObject(i).getString(keys[1]);
                    }
                    // All entries from one response share the same index.
                    breviaryInfo.indext = mindex;
                    arraylist.add(breviaryInfo);
                }
                mThumbnailUrlListHolder.responseData = arraylist;
                return true;
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and the method falls through to return true.
            e.printStackTrace();
            System.gc();
        }
        return true;
    }

    @Override
    protected void appendMainBody() {
        // One timestamp feeds TS and both signature inputs.
        final String tsString = String.valueOf(System.currentTimeMillis());
        map.put(Argument.TOKEN, DataSourceServiceImpl.mAuthToken);
        map.put(Argument.DEVICEID, DataSourceServiceImpl.mDeviceId);
        map.put(Argument.TS, tsString);
        map.put(Argument.KEY, GalleryUtils.getSignature(DataSourceServiceImpl.mAuthToken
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
        JSONArray jsonArray = new JSONArray();
        //图片地址
        if (mPaths != null) {
            for (int i = 0; i < mPaths.length; i++) {
                jsonArray.put("/Netdisk/" + mPaths[i]);
            }
        }
        // Width and height are sent as strings, asking for 100 by 120 thumbnails.
        map.put("width", "100");
        map.put("height", "120");
        map.put("files", jsonArray.toString());
        JSONHeader = Argument.IfBeans.getthumbnail;
    }

}
