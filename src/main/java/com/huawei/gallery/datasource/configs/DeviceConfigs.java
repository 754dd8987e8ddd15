package com.huawei.gallery.datasource.configs;

import android.content.Context;

import com.huawei.gallery.utils.DeviceInfoUtils;

/**
 * Settings of the device sent with every request.
 */
public class DeviceConfigs {

    /** Language of the device, e.g. "en-US". */
    public String language;

    public DeviceConfigs(Context context) {
        language = DeviceInfoUtils.getLanguageFromSYS();
    }
}
