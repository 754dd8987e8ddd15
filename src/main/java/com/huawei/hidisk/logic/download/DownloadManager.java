package com.huawei.hidisk.logic.download;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.widget.BaseExpandableListAdapter;

import com.huawei.comm.services.connection.DownloadTask;
import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.logic.request.DownloadFileRequest;
import com.huawei.gallery.provider.CloudGalleryConstants.DownloadDBItem;
import com.huawei.hidisk.logic.model.DownloadItem;
import com.huawei.hidisk.logic.model.Module;
import com.huawei.hidisk.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The downloads of cloud photos: the list of those still to finish ("download list") and of
 * those done ("downloaded list"), both kept in the provider's downloaditem table. Each item is
 * fetched by a DownloadFileRequest, which asks albumattr/getattr for the file's url and size and
 * then downloads it, from where a partial file ends when one is there. The request's messages
 * come to the item's own handler (setItemHandler) and set the item's status: 3 waiting,
 * 1 downloading, 4 paused, 5 failed, 2 done (then it moves to the downloaded list).
 */
public class DownloadManager {

    private static DownloadManager instance;

    private static final HashMap<String, ArrayList<Module>> cache = new HashMap<String, ArrayList<Module>>();

    static {
        cache.put(FusionField.DOWNLOAD_LIST, new ArrayList<Module>());
        cache.put(FusionField.DOWNLOADED_LIST, new ArrayList<Module>());
    }

    /** The notification of the downloads; the transfer screen drops it when it opens. */
    public Notification notification;

    private final ContentResolver resolver;

    /** The list on screen, if one is. */
    private BaseExpandableListAdapter adapter;

    private DownloadManager(Context context) {
        resolver = context.getContentResolver();
        load();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** "download list" or "downloaded list". */
    public static ArrayList<Module> getCacheValue(String key) {
        return cache.get(key);
    }

    public void setAdapter(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Downloads the cloud photo at filePath (album/name) to the device's DBank/DownLoad folder. */
    public void download(String filePath, String fileName) {
        DownloadItem item = new DownloadItem();
        item.filePath = filePath;
        item.fileName = fileName;
        item.saveName = saveName(filePath, fileName);
        item.accountName = Gallery.strAccountName;
        item.savePath = Environment.getExternalStorageDirectory() + "/DBank/DownLoad/" + item.saveName;
        createTask(item, true);
    }

    /**
     * The save name of an item of the same photo, else the first of name, name(1), name(2)... that
     * no item of another photo has.
     */
    private String saveName(String filePath, String fileName) {
        ArrayList<Module> items = new ArrayList<Module>(getCacheValue(FusionField.DOWNLOAD_LIST));
        items.addAll(getCacheValue(FusionField.DOWNLOADED_LIST));
        ArrayList<String> taken = new ArrayList<String>();
        for (Module module : items) {
            DownloadItem other = (DownloadItem) module;
            if (filePath.equals(other.filePath)) {
                return other.saveName;
            }
            taken.add(other.saveName);
        }
        int dot = fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.');
        String name = fileName;
        for (int n = 1; taken.contains(name); n++) {
            name = fileName.substring(0, dot) + "(" + n + ")" + fileName.substring(dot);
        }
        return name;
    }

    /** Starts the item's download; a new item joins the download list, an old one continues. */
    public void createTask(DownloadItem item, boolean isNew) {
        setItemHandler(item);
        item.setStatus(FusionCode.DOWN_WAIT);
        if (isNew) {
            item.fileDownTime = Util.getSystemTime();
            getCacheValue(FusionField.DOWNLOAD_LIST).add(item);
            item.id = (int) ContentUris.parseId(resolver.insert(DownloadDBItem.CONTENT_URI, item.instanceToCV()));
        } else {
            save(item);
        }
        DownloadFileRequest request = new DownloadFileRequest(item);
        request.setHandler(item.getHandler());
        item.downRequest = request;
        request.initDownload(item.filePath);
        changed();
    }

    /** Stops a running download; what it has fetched stays, for createTask to continue from. */
    public void pauseTask(DownloadItem item) {
        TaskHandle handle = item.getTaskHandle();
        if (handle != null && handle.getTaskObject() instanceof DownloadTask) {
            ((DownloadTask) handle.getTaskObject()).onPausedTask();
        }
    }

    /** Gives the item the handler its request reports to. */
    public void setItemHandler(DownloadItem item) {
        if (item.getHandler() == null) {
            item.setHandler(new ItemHandler(item));
        }
    }

    private void save(DownloadItem item) {
        resolver.update(ContentUris.withAppendedId(DownloadDBItem.CONTENT_URI, item.id), item.instanceToCV(), null,
                null);
    }

    private void changed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The lists as the table holds them; a download cut off by the end of the app is paused. */
    private void load() {
        Cursor c = resolver.query(DownloadDBItem.CONTENT_URI, null, null, null, null);
        while (c != null && c.moveToNext()) {
            DownloadItem item = new DownloadItem();
            item.id = c.getInt(c.getColumnIndex(DownloadDBItem._ID));
            item.fileName = c.getString(c.getColumnIndex(DownloadDBItem.ITEMNAME));
            item.fileSize = c.getLong(c.getColumnIndex(DownloadDBItem.ITEMSIZE));
            item.filePath = c.getString(c.getColumnIndex(DownloadDBItem.FILEPATH));
            item.savePath = c.getString(c.getColumnIndex(DownloadDBItem.SAVEPATH));
            item.saveName = c.getString(c.getColumnIndex(DownloadDBItem.SAVENAME));
            item.url = c.getString(c.getColumnIndex(DownloadDBItem.DOWNLOADURL));
            item.fileDownTime = c.getString(c.getColumnIndex(DownloadDBItem.DOWNLOADTIME));
            item.accountName = c.getString(c.getColumnIndex(DownloadDBItem.ACCOUNTNAME));
            item.status = c.getInt(c.getColumnIndex(DownloadDBItem.ITEMSTATUS));
            item.downLen = new File(item.savePath).length();
            item.dateDistance = (int) ((System.currentTimeMillis() - Long.parseLong(item.fileDownTime)) / DateUtils.DAY_IN_MILLIS);
            if (item.status == FusionCode.DOWN_SUCCESS) {
                getCacheValue(FusionField.DOWNLOADED_LIST).add(item);
            } else {
                if (item.status == FusionCode.DOWN_PROCESSING || item.status == FusionCode.DOWN_WAIT) {
                    item.status = FusionCode.DOWN_PAUSE;
                }
                getCacheValue(FusionField.DOWNLOAD_LIST).add(item);
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * The messages of one item's request (its obj is not always the item): 6 started and
     * 1 progress, 2 done, 4 paused; any other is a failure (505 no connection, 520 timeout,
     * 1002 refused by the server, 1014 no space, 1016 no storage, 9005 gone from the server, an
     * HTTP status).
     */
    private class ItemHandler extends Handler {
        private final DownloadItem item;

        ItemHandler(DownloadItem item) {
            super(Looper.getMainLooper());
            this.item = item;
        }

        @Override
        public void handleMessage(Message msg) {
            // only a running item (waiting or downloading) changes: a request's late messages
            // after its pause, failure or end change nothing, but for the pause told again once
            // the request has stopped writing, which updates the bytes held
            if (item.getStatus() != FusionCode.DOWN_WAIT && item.getStatus() != FusionCode.DOWN_PROCESSING
                    && !(item.getStatus() == FusionCode.DOWN_PAUSE && msg.what == FusionCode.DOWN_PAUSE)) {
                return;
            }
            if (msg.what == FusionCode.DOWN_INIT || msg.what == FusionCode.DOWN_PROCESSING) {
                item.setStatus(FusionCode.DOWN_PROCESSING);
            } else if (msg.what == FusionCode.DOWN_SUCCESS) {
                item.setStatus(FusionCode.DOWN_SUCCESS);
                item.downLen = item.fileSize;
                getCacheValue(FusionField.DOWNLOAD_LIST).remove(item);
                getCacheValue(FusionField.DOWNLOADED_LIST).add(0, item);
                save(item);
            } else if (msg.what == FusionCode.DOWN_PAUSE) {
                item.setStatus(FusionCode.DOWN_PAUSE);
                item.downLen = new File(item.savePath).length();
                save(item);
            } else {
                item.setStatus(FusionCode.DOWN_FAIL);
                item.errMsg = String.valueOf(msg.what);
                save(item);
            }
            changed();
        }
    }
}
