package com.huawei.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.hidisk.ui.dialog.CustomToast;

/**
 * Tells the user what the screens and threads broadcast as com.huawei.android.error.notify: the
 * text in "errorstring".
 */
public class AutoUpload extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String error = intent.getStringExtra("errorstring");
        if ("com.huawei.android.error.notify".equals(intent.getAction()) && error != null) {
            CustomToast.showToast(context, error, Toast.LENGTH_SHORT);
        }
    }
}
