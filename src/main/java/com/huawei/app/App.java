package com.huawei.app;

import java.util.WeakHashMap;

import android.content.Context;

import com.huawei.hidisk.ui.dialog.CustomToast;

/**
 * The helper each screen creates for itself; it registers itself under the screen's context.
 */
public class App {

    private static final WeakHashMap<Context, App> APPS = new WeakHashMap<Context, App>();

    /** Bumped by a newer request so that an older one does not open its screen. */
    public static int currentThread;

    private final Context mContext;

    public App(Context context) {
        mContext = context;
        synchronized (APPS) {
            APPS.put(context, this);
        }
    }

    public static App get(Context context) {
        synchronized (APPS) {
            return APPS.get(context);
        }
    }

    public void showToast(String text, int duration) {
        CustomToast.showToast(mContext, text, duration);
    }
}
