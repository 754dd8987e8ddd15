package com.huawei.hidisk.ui.dialog;

import android.content.Context;

/**
 * The app's alert dialog; its Builder is the platform's.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }
}
