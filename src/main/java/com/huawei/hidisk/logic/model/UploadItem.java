/*
 * Holds one upload's state: the local file and its name, the server folder it goes to, the size
 * and uploaded length, the status, the running UploadFileTask and its TaskHandle, the progress
 * handler and UI callback, and the views that display it. instanceToCV writes the stored fields
 * into ContentValues. It takes the account from the static Gallery.strAccountName rather than from
 * the item.
 */
package com.huawei.hidisk.logic.model;

import android.content.ContentValues;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.gallery.Gallery;
import com.huawei.hidisk.logic.upload.UploadFileTask;
import com.huawei.hidisk.logic.upload.UploadProgressHandler;
import com.huawei.hidisk.ui.upload.UploadProgress;

public class UploadItem extends Module {

    public String fileName; // 上传文件的名称
    /** 上传的路径 当点击那个文件夹时 加上上级节点路径 */
    public String upTo;

    /** 需要上传的文件对的路径 */
    public String filePath;

    /** 文件的大小 */
    public long fileSize;

    /** 文件的状态 */
    public int status;

    /** 上传的时间 */
    public String upTime;

    /** 保存的文件名 */
    public String saveName;

    /** 上传长度 */
    public long uploadLen;

    /** 任务管理者 */
    public TaskHandle mTashHandle;
    
    /** 根节点 */
    public String rootfs;

    /**
     * A public lock object that callers reach through getSyncStateCtrl and can replace through
     * setSyncStateCtrl; nothing in this class synchronizes on it.
     */
    public Object syncStateCtrl = new Object();
    /**
     * 将itemInfo转换为ContentValues
     */
    public ContentValues instanceToCV() {
        ContentValues cv = new ContentValues();
        cv.put("itemName", fileName);
        cv.put("uploadPath", upTo);
        cv.put("filePath", filePath);
        // Size and uploaded length are stored as long, as the fields hold them (files past 2 GB).
        cv.put("itemSize", fileSize);
        cv.put("uploadTime", upTime);
        cv.put("itemStatus", status);
        cv.put("saveName", saveName);
        cv.put("uploadLength", uploadLen);
        cv.put("rootfs", rootfs);
        // The account is read from the static field when this method runs, so the row records
        // whichever account is current at save time.
        cv.put("accountName", Gallery.strAccountName);
        return cv;
    }

    public UploadFileTask task;

    public int showType;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public UploadFileTask getTask() {
        return task;
    }

    public void setTask(UploadFileTask task) {
        this.task = task;
    }

    /**
     * A UI-side progress callback, kept separately from the UploadProgressHandler held in handler.
     */
    public UploadProgress progressHandelr;

    public UploadProgress getProgressHandelr() {
        return progressHandelr;
    }

    public void setProgressHandelr(UploadProgress progressHandelr) {
        this.progressHandelr = progressHandelr;
    }

    public long getUploadLen() {
        return uploadLen;
    }

    public void setUploadLen(long uploadLen) {
        this.uploadLen = uploadLen;
    }

    public UploadProgressHandler handler;

    public UploadProgressHandler getHandler() {
        return handler;
    }

    public void setHandler(UploadProgressHandler handler) {
        this.handler = handler;
    }

    /**
     * getLength/setLength and getFileSize/setFileSize all read or write the same fileSize field.
     */
    public final long getLength() {
        return fileSize;
    }

    public final void setLength(long length) {
        this.fileSize = length;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TaskHandle getmTashHandle() {
        return mTashHandle;
    }

    public void setmTashHandle(TaskHandle mTashHandle) {
        this.mTashHandle = mTashHandle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Object getSyncStateCtrl() {
        return syncStateCtrl;
    }

    public void setSyncStateCtrl(Object syncStateCtrl) {
        this.syncStateCtrl = syncStateCtrl;
    }

    public ImageView fileTypeIcon = null;

    public ImageView statusIcon = null;

    public TextView name = null;

    /**
     * Here downLen is a TextView that shows the length, unlike DownloadItem.downLen, which is a
     * long counter.
     */
    public TextView downLen = null;

    public TextView cancelText = null;

    public ProgressBar downloadProgressBar = null;

    public ImageView getFileTypeIcon() {
        return fileTypeIcon;
    }

    public void setFileTypeIcon(ImageView fileTypeIcon) {
        this.fileTypeIcon = fileTypeIcon;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(ImageView statusIcon) {
        this.statusIcon = statusIcon;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getDownLen() {
        return downLen;
    }

    public void setDownLen(TextView downLen) {
        this.downLen = downLen;
    }

    public TextView getCancelText() {
        return cancelText;
    }

    public void setCancelText(TextView cancelText) {
        this.cancelText = cancelText;
    }

    public ProgressBar getDownloadProgressBar() {
        return downloadProgressBar;
    }

    public void setDownloadProgressBar(ProgressBar downloadProgressBar) {
        this.downloadProgressBar = downloadProgressBar;
    }


    /**
     * Joins upTo and fileName with no separator, so upTo must end with one: upTo "/photos/" and
     * fileName "a.jpg" give "/photos/a.jpg".
     */
    public String getUpLoadFile() {
        return upTo + fileName;
    }

    /**
     * 是否已经初始化状态
     */
    public boolean hasInit = false;

    /**
     * Starts false and changes only through setHasInit or a direct write to the public field.
     */
    public boolean isHasInit() {
        return hasInit;
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }
    
    /**
     * 上传的文件和当前时间的距离，已时间戳转换为天，一天的毫秒数86400000L
    */
    public int dateDistance;
}
