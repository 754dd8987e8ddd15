/*
 * Shows an account-logout dialog on the activity stored in FusionField.currentActivity whenever
 * this handler gets a message, whatever its what code. Confirming the dialog finishes that
 * activity and sets FusionField.SESSION_EXPIRED to true; key events on the dialog go to the shared
 * FusionField.onKeyListener.
 */
package com.huawei.gallery;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.ui.dialog.AlertDialog;

public class LogoutHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        Log.i("logout handle", "-------------------------" + msg.what);
        // The switch has only a default branch, so every message value leads to the dialog.
        switch (msg.what) {
            default:
                super.handleMessage(msg);
                if (FusionField.currentActivity != null) {
                    showAccountLogout();
                }
        }
    }

    public void showAccountLogout() {

        // The dialog is skipped when no activity is recorded or the recorded one is already
        // finishing, since it needs a live activity window.
        if (FusionField.currentActivity != null 
            && !FusionField.currentActivity.isFinishing()) {

            new AlertDialog.Builder(FusionField.currentActivity)
            .setMessage(R.string.delect_logout)
            .setPositiveButton(R.string.conform,
                new DialogInterface.OnClickListener() {

                    // close the dialog and finish the current activity
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        FusionField.currentActivity.finish();
                        FusionField.SESSION_EXPIRED = true;
                    }
                })
                .setOnKeyListener(FusionField.onKeyListener).create().show();
        }
    }
}
