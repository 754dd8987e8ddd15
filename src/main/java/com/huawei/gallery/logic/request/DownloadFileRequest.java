/*
 * Downloads one file to a local path with resume support and reports progress through the handler.
 * initDownload sends a GetFileInfoRequest built with this object. startDownload then sets the file
 * URL and size, starts the transfer and keeps the returned task handle on the item.
 * createConnectionTask compares the local file size with the expected size to choose a ranged
 * resume, a fresh start or deletion of the old file. Each error, pause, cancel or
 * completed-success callback ends in clearRequest, which drops the item.
 */
package com.huawei.gallery.logic.request;

import android.util.Log;

import com.lorvitro.android.exception.NotEnouchSpaceException;
import com.lorvitro.android.exception.SDNotEnouchSpaceException;
import com.lorvitro.android.exception.SDUnavailableException;
import com.lorvitro.android.service.data.FileHelper;
import com.lorvitro.android.tools.log.LogX;
import com.huawei.comm.services.connection.ConnectionTask;
import com.huawei.comm.services.connection.DownloadTask;
import com.huawei.comm.services.connection.IDownloadCallback;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.utils.DeviceInfoUtils;
import com.huawei.hidisk.logic.model.DownloadItem;
import com.huawei.hidisk.util.HttpParse;
import com.huawei.hidisk.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;

public class DownloadFileRequest extends Request implements IDownloadCallback {

    Map<String, String> themap = new TreeMap<String, String>();

    HttpParse hparse = null;

    private DownloadItem item;

    private String infoReqUrl;

    GetFileInfoRequest getUrlReq;

    /**
     * The item's URL becomes the request URL, and the item supplies the save path, name and size
     * that the callbacks use.
     */
    public DownloadFileRequest(DownloadItem item) {
        super(null, item.url, false);
        this.item = item;
    }

    /**
     * This form has no item, so setItem must supply one before any callback that reads it.
     */
    public DownloadFileRequest(String infoReqUrl) {
        super(infoReqUrl, false);
        this.infoReqUrl = infoReqUrl;
        setHttpType(1);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.comm.services.connection.IDownloadCallback#createFile()
     */
    @Override
    public RandomAccessFile createFile(long fileLength) throws SDUnavailableException,
            SDNotEnouchSpaceException {
        RandomAccessFile randomFile = null;
        try {
            String tempSavePath = item.savePath;
            // Keeps the directory part up to and including the last slash: a save path of
            // /a/b/c.jpg gives /a/b/, and one with no slash gives an empty string.
            String temp = tempSavePath.substring(0, tempSavePath.lastIndexOf("/") + 1);
            String filePath = FileHelper.selectFileSavaPath(fileLength, temp);
            File tempFile = FileHelper.createDownloadFile(filePath, item.saveName);
            randomFile = new RandomAccessFile(tempFile, "rw");
        } catch (IOException e) {
            LogX.trace("ConnectionTask:  ", e.getMessage());
        } catch (NotEnouchSpaceException e) {
            // onError posts LOW_MEMORY and clears the request, then null is returned; an
            // IOException only logs and also returns null, while SD card errors are thrown to the
            // caller.
            onError(FusionCode.LOW_MEMORY,"NotEnoughSpaceException");
            LogX.trace("ConnectionTask:  ", e.getMessage());
        }
        return randomFile;
    }

    public void setItem(DownloadItem item) {
        this.item = item;
    }

    @Override
    protected void appendMainBody() {
    }

    public void setBreakPointHeader(long fromIndex, long toIndex) {
        // For fromIndex 400 and toIndex 1000 the header value is bytes=400-1000.
        StringBuffer breakPointStr = new StringBuffer("bytes=");
        breakPointStr.append(fromIndex).append("-").append(toIndex);

        header.put("HOST", "file.cloudstore.example");
        header.put("RANGE", breakPointStr.toString());
        Log.i("setBreakPointHeader",breakPointStr.toString());
    }

    public void setHeaderHost(){
        header.put("HOST", "file.cloudstore.example");
        Log.d("DownloadFileRequest","DownloadFileRequest-->setBreakPointHeader-->header = "+header.values());
    }

    public void initDownload(String fileInfo) {
        int siteId = DeviceInfoUtils.getSiteId(FusionField.currentActivity);
        // The info request is built with this object and the app server host for the current site.
        getUrlReq = new GetFileInfoRequest(this, DataSourceProvider.combineAppServerHostName(siteId) + "/albumattr/getattr");
        getUrlReq.setFileInfo(fileInfo);
        getUrlReq.setHandler(handler);
        getUrlReq.getJSONResponse();

    }

    public void startDownload(String url, long fileSize) {
        httpRequestUrl = url;
        item.fileSize = fileSize;
        item.setTaskHandle(getJSONResponse());
        // The info request is no longer needed once the download has started.
        getUrlReq = null;
    }

    @Override
    protected ConnectionTask createConnectionTask(boolean ssl) {
        ConnectionTask task = new DownloadTask(this, httpRequestUrl);
        // set break point information
        Log.i("getLocalFileSize==>",item.savePath);
        // The bytes already on disk decide the mode: 0 means a fresh download, a value below
        // fileSize resumes from there, and a value at or above fileSize deletes the file so it is
        // fetched again. With 400 of 1000 bytes on disk, the break point is 400 and the range is
        // bytes=400-1000.
        long fromIndex = FileHelper.getLocalFileSize(item.savePath);

        Log.d("DownloadFileRequest","ConnectionTask-->item.savePath = "+item.savePath);
        setHeaderHost();
        Log.d("setBreakPointHeader","DownloadFileRequest-->setBreakPointHeader"+fromIndex+"siez"+item.fileSize);
        if (fromIndex != 0 && fromIndex < item.fileSize) {
            task.setBreakPoint(fromIndex);
            setBreakPointHeader(fromIndex, item.fileSize);
        } else if (fromIndex != 0 && fromIndex >= item.fileSize) {
            FileHelper.deleteFile(item.savePath);
        }
        // Each new connection resets the item to waiting and restarts its timing.
        item.setStatus(FusionCode.DOWN_WAIT);

        item.fileDownTime = Util.getSystemTime();
        item.dateDistance = 0;

        return task;
    }

    @Override
    public void onConnError(int httpType, String reason) {
        Log.i("DownloadFileRequest","onConnError");
        if (handler != null) {
            // The message carries fusionCode as arg1 and the item as obj, and it is sent before
            // clearRequest nulls the item.
            handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_ERROR,fusionCode, 0, item));
        }
        clearRequest();
    }

    @Override
    public void onTimeOut(int httpType, String reason) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(FusionCode.NETWORK_TIMEOUT_ERROR,fusionCode, 0, item));
        }
        clearRequest();
    }

    @Override
    public void onError(int errorCode,String msg) {
        Log.i("DownloadFileRequest","onError");
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(errorCode,fusionCode, 0, item));
        }
        clearRequest();
    }

    @Override
    public void canceledCallback() {
        clearRequest();
    }

    @Override
    public void onProgressChanged(long getLength, long totalLength) {
        item.downLen = getLength;
        Log.i("DownloadFileRequest--onProgressChanged", String.valueOf(item.downLen));

        // The status changes only on the first progress update after another state.
        if (item.getStatus() != FusionCode.DOWN_PROCESSING) {
            item.setStatus(FusionCode.DOWN_PROCESSING);
        }
        handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_PROCESSING, item));

    }

    private void clearRequest() {
        Log.i("DownloadFileRequest","clearRequest");
        // item is nulled before the task is cancelled, so any callback that runs afterwards sees a
        // null item.
        item = null;
        if (connectTask != null) {
            super.cancelRequestTask();
        }
    }

    @Override
    public void pausedCallback() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_PAUSE, item));
        }
        clearRequest();
    }

    /* (non-Javadoc)
     * @see com.huawei.comm.services.connection.IDownloadCallback#startDownload()
     */
    @Override
    public void startDownloadCallback() {
        handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_INIT, item));
    }

    @Override
    public void successDownloadCallback() {
        File localFile = new File(item.savePath);
        // A local file still shorter than fileSize starts another connection, which
        // createConnectionTask resumes from the current local length; success is reported only
        // once the file reaches fileSize.
        if (localFile.length() < item.fileSize) {
            item.setTaskHandle(getJSONResponse());
        } else {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(FusionCode.DOWN_SUCCESS, item));
            }
            clearRequest();
        }
    }

}
