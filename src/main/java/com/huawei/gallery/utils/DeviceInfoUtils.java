/*
 * Static accessors for device and account values: the IMEI and subscriber id from
 * TelephonyManager, the OS release, a language-country tag from the default locale and the site id
 * from the "account" preferences.
 */
package com.huawei.gallery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfoUtils {
	public static String getToken(Context context){
		// Always returns null and ignores the context.
		return null;
	}
	public static String getDeviceIMEIFromSys(Context context) {
        TelephonyManager telMg = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telMg.getDeviceId();
    }
    
    private static String getDeviceReleaseFromSys(Context context) {
        return Build.VERSION.RELEASE.trim();
    }

    public static String getSubscriberIdFromSys(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = null;
        // Returns the subscriber id, or null when the system reports none.
        if (telephonyManager.getSubscriberId() != null) {
            subscriberId = telephonyManager.getSubscriberId();
        } else {
            subscriberId = null;
        }
        return subscriberId;
    }
    
    private static String getLocaleLanguage() {
        Locale l = Locale.getDefault();
        // The tag joins language and country with a hyphen, for example "en-US"; a locale with no
        // country gives "en-".
        return String.format("%s-%s", l.getLanguage(), l.getCountry());
    }
    
    public static String getLanguageFromSYS() {
        return getLocaleLanguage();
    }
    
    public static int getSiteId(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    	// Returns 0 when no site id has been saved.
    	return sp.getInt("siteId", 0);
    }
}
