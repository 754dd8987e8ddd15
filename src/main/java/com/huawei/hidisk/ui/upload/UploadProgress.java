/*
 * Turns an upload's StateInfo messages into the item's status and uploaded length on the main
 * thread, then hands the item to the manager's changed after every message.
 */
package com.huawei.hidisk.ui.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.comm.upload.pojos.StateInfo;
import com.huawei.hidisk.logic.model.UploadItem;
import com.huawei.hidisk.logic.upload.UploadManager;

/**
 * The progress of one upload: turns its UploadFileTask's StateInfo messages into the item's
 * status and uploaded length, and has the manager keep and show them.
 */
public class UploadProgress extends Handler {

    private final UploadManager manager;

    private final UploadItem item;

    public UploadProgress(UploadManager manager, UploadItem item) {
        super(Looper.getMainLooper());
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any of these four failure codes sets status 5 and leaves uploadLen as it was.
        if (msg.what == StateInfo.GetFileUploadFailed || msg.what == StateInfo.InitFileUploadInfoFailed
                || msg.what == StateInfo.BlkUploadFilesFailed || msg.what == StateInfo.UpdataFileInfoFailed) {
            item.status = 5;
        } else if (msg.what == StateInfo.UpdataFileInfoSucceed) {
            item.status = 2;
            // The final success shows the whole file, whatever the last block length was.
            item.uploadLen = item.fileSize;
        } else {
            item.status = 1;
            if (msg.what == StateInfo.BlkUploadFiles || msg.what == StateInfo.BlkUploadFilesSucceed) {
                // Only block messages carry a new length, in arg1; other in-progress codes keep
                // the last one.
                item.uploadLen = msg.arg1;
            }
        }
        manager.changed(item);
    }
}
