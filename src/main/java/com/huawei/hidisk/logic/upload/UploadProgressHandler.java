package com.huawei.hidisk.logic.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes an UploadFileTask's messages on the main thread and passes them on to the handler of the
 * one who started the upload, until setDoHandler(false) (the upload was cancelled).
 */
public class UploadProgressHandler extends Handler {

    private final Handler handler;

    private volatile boolean doHandler = true;

    public UploadProgressHandler(UploadFileTask task, Handler handler) {
        super(Looper.getMainLooper());
        this.handler = handler;
    }

    public void setDoHandler(boolean doHandler) {
        this.doHandler = doHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (doHandler && handler != null) {
            handler.sendMessage(handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj));
        }
    }
}
