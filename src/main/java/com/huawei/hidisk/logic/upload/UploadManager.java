package com.huawei.hidisk.logic.upload;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.widget.BaseAdapter;

import com.huawei.gallery.logic.request.RemoveAlbumRequest;
import com.huawei.gallery.provider.CloudGalleryConstants.UpLoadDBItem;
import com.huawei.hidisk.logic.model.UploadItem;
import com.huawei.hidisk.ui.upload.UploadProgress;
import com.huawei.hidisk.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The uploads of device photos into cloud albums, kept in the provider's uploaditem table. Each is
 * run by FileUploadLogic; its UploadProgress sets the item's status: 3 waiting, 1 uploading,
 * 2 done, 5 failed.
 */
public class UploadManager {

    private static UploadManager instance;

    /** The notification of the uploads; the transfer screen drops it when it opens. */
    public Notification notification;

    private final ContentResolver resolver;

    private final ArrayList<UploadItem> uploadList = new ArrayList<UploadItem>();

    /** The list on screen, if one is. */
    private BaseAdapter adapter;

    private UploadManager(Context context) {
        resolver = context.getContentResolver();
        load();
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<UploadItem> getUploadList() {
        return uploadList;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** Uploads the file at filePath into the album upTo ("Trip/"). */
    public void upload(String filePath, String upTo) {
        UploadItem item = new UploadItem();
        item.filePath = filePath;
        item.fileName = new File(filePath).getName();
        item.saveName = item.fileName;
        item.fileSize = new File(filePath).length();
        item.upTo = upTo;
        item.rootfs = RemoveAlbumRequest.ROOTPATH;
        item.upTime = Util.getSystemTime();
        item.status = 3;
        item.id = (int) ContentUris.parseId(resolver.insert(UpLoadDBItem.CONTENT_URI, item.instanceToCV()));
        uploadList.add(item);
        item.setProgressHandelr(new UploadProgress(this, item));
        FileUploadLogic.getInstance().uploadFile(filePath, item.getProgressHandelr(), upTo, item.rootfs);
        changed(item);
    }

    /** Keeps the item's new state and shows it. */
    public void changed(UploadItem item) {
        resolver.update(ContentUris.withAppendedId(UpLoadDBItem.CONTENT_URI, item.id), item.instanceToCV(), null, null);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The list as the table holds it; an upload cut off by the end of the app has failed. */
    private void load() {
        Cursor c = resolver.query(UpLoadDBItem.CONTENT_URI, null, null, null, null);
        while (c != null && c.moveToNext()) {
            UploadItem item = new UploadItem();
            item.id = c.getInt(c.getColumnIndex(UpLoadDBItem._ID));
            item.fileName = c.getString(c.getColumnIndex(UpLoadDBItem.ITEMNAME));
            item.upTo = c.getString(c.getColumnIndex(UpLoadDBItem.UPLOADPATH));
            item.fileSize = c.getLong(c.getColumnIndex(UpLoadDBItem.ITEMSIZE));
            item.filePath = c.getString(c.getColumnIndex(UpLoadDBItem.FILEPATH));
            item.saveName = c.getString(c.getColumnIndex(UpLoadDBItem.SAVENAME));
            item.uploadLen = c.getLong(c.getColumnIndex(UpLoadDBItem.UPLOADlENGTH));
            item.upTime = c.getString(c.getColumnIndex(UpLoadDBItem.UPLOADTIME));
            item.rootfs = c.getString(c.getColumnIndex(UpLoadDBItem.ROOTFS));
            item.status = c.getInt(c.getColumnIndex(UpLoadDBItem.ITEMSTATUS));
            item.dateDistance = (int) ((System.currentTimeMillis() - Long.parseLong(item.upTime)) / DateUtils.DAY_IN_MILLIS);
            if (item.status == 1 || item.status == 3) {
                item.status = 5;
            }
            uploadList.add(item);
        }
        if (c != null) {
            c.close();
        }
    }
}
