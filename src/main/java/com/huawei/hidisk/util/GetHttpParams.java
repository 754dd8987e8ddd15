package com.huawei.hidisk.util;

import android.content.Context;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.utils.DeviceInfoUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters every call to the album service carries, signed with the session of
 * DataSourceServiceImpl.mAuthInfo. The maps are new on each call, so callers add their own.
 */
public class GetHttpParams {

    public static Map<String, String> getCommParams(Context context) {
        Map<String, String> map = new TreeMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        map.put("token", DataSourceServiceImpl.mAuthToken);
        map.put("deviceID", DataSourceServiceImpl.mDeviceId);
        map.put("ts", ts);
        map.put("language", DeviceInfoUtils.getLanguageFromSYS());
        map.put("deviceType", DataSourceServiceImpl.mDeviceType);
        map.put("terminalType", DataSourceServiceImpl.mTerminalType);
        map.put("sid", DataSourceServiceImpl.mAuthInfo.sid);
        map.put("key", GalleryUtils.getSignature(ts + DataSourceServiceImpl.mAuthInfo.sid
                + DataSourceServiceImpl.mAuthInfo.secret));
        return map;
    }

    /** The upload calls of the album service carry the same parameters. */
    public static Map<String, String> getUploadCommParams(Context context) {
        return getCommParams(context);
    }
}
