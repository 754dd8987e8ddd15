/*
 * Holds the state of one download: the server source and local save location, the size and
 * downloaded length, the status, the task handle used to cancel it, and the views that show its
 * progress. isDownloading and isPaused read status while holding syncStateCtrl. instanceToCV
 * copies a subset of these fields into ContentValues for storage.
 */
package com.huawei.hidisk.logic.model;

import android.app.Notification;
import android.content.ContentValues;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.logic.request.Request;

public class DownloadItem extends Module{
	/**
	 * 该文件的文件名
	 */
	public String fileName;
	/**
	 * 该文件的存入设备的sd卡上的绝对路径+文件名如/sdcard/HiDisk/a.jpg
	 */
	public String savePath;
	/**
	 *  此下载文件的保存在sd卡上的文件名
	 */
	public String saveName;
	/**
	 *   此下载文件的下载地址
	 */
	public String url;
	/**
	 *  此下载文件的文件源的路径,这里只是代表文件在服务器端的路径
	 */
	public String filePath;
	/**
	 *  此下载文件的文件大小
	 */
	public long fileSize;
	/**
	 * 此任务的请求response
	 */
	public Request downRequest;
	/**
	 * 该文件下载完成后生成的本机MD5
	 */
	public String fileMD5 = "";
	/**
	 * 该文件下载的时间
	 */
	public String fileDownTime;
	/**
	 * 该文件下载到的长度
	 */
	public long downLen; 
	/**
	 * 下载的状态 1 下载中，4 下载停止
	 */
	public int status;
	/**
	 * 是否向通知栏通知
	 */
	public boolean isNotifying = false;
	/**
	 * 失败的错误信息
	 */
	public String errMsg;
	/**
	 * 是否弹出网络连接对话框 true 弹出，false 不弹出
	 */
	public boolean isDialogShowing;
	/**
	 * 通知对象
	 */
	public Notification notification;
	/**
	 * 所属账号名
	 */
	public String accountName;
	/**
	 * 任务管理器
	 */
	protected TaskHandle taskhandle = null;
	/**
	 * 同步下载状态是否更改的对像
	 */
	public Object syncStateCtrl = new Object();
	/**
	 * 下载的文件和当前时间的距离，已时间戳转换为天，一天的毫秒数86400000L
	 */
	public int dateDistance;
	
	/**
	 * Position set through setChildIndex and returned by getChildIndex; nothing else in this class
	 * reads it.
	 */
	private int childIndex;
	
	private int fileType;
	
	private Handler downloadHanlder;
	
	/**
	 * Stays null until setTaskHandle runs; FileDonwloadLogic stores the request's handle here so
	 * it can cancel the download later.
	 */
	public TaskHandle getTaskHandle()
    {
        return taskhandle;
    }

    public void setTaskHandle(TaskHandle taskhandle)
    {
        this.taskhandle = taskhandle;
    }
    
    public long getDownLen()
    {
    	return downLen;
    }

    public void setDownLen(long downlen)
    {
    	this.downLen = downlen;
    }
    
    /**
     * Holds the caller's Handler; FileDonwloadLogic gives the same Handler to both this item and
     * its DownloadFileRequest.
     */
    private Handler handler;

    public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * getLength and setLength read and write fileSize; there is no separate length field.
	 */
	public final long getLength()
	{
		return fileSize;
	}

	public final void setLength(long length)
	{
    	this.fileSize = length;
    }
    
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
    
    /**
     * 下载进度条显示进度
     */
    private ProgressBar progressBar;
    /**
     * 取消下载按键
     */
    private TextView cancelText;
    
    /**
     * 下载的速率 
     */
    private String rate;
    /**
     * 下载速率的显示
     */
    private TextView downRate;
    /**
     * 下载文件属性 态文件图标
     */
    private ImageView statusIcon;
    /**
     * 下载文件属性 名称文字提示
     */
    private TextView nameView;
    
    public ProgressBar getProgressBar()
    {
    	return progressBar;
    }
    
    public void setProgressBar(ProgressBar progressBar)
    {
    	this.progressBar = progressBar;
    }
    
    public TextView getCancelText()
    {
    	return cancelText;
    }
    
    public void setCancelText(TextView cancelText)
    {
    	this.cancelText = cancelText;
    }
    
    public String getRate()
    {
    	return this.rate;
    }
    
    public void setRate(String rate)
    {
    	this.rate = rate;
    }
    
    public TextView getDownRate()
    {
    	return downRate;
    }
    
    public void setDownRate(TextView downRate)
    {
    	this.downRate = downRate;
    }
    
    public ImageView getStatusIcon()
    {
    	return statusIcon;
    }

    public void setStatusIcon(ImageView statusIcon)
    {
    	this.statusIcon = statusIcon;
    }
    
    public TextView getNameView()
    {
    	return nameView;
    }
    
    public void setNameView(TextView nameView)
    {
    	this.nameView = nameView;
    }
    
    public void setChildIndex(int childIndex)
    {
    	this.childIndex = childIndex;
    }
    
    public int getChildIndex()
    {
    	return childIndex;
    }
    
    public void setFileType(int fileType)
    {
    	this.fileType = fileType;
    }
    
    public int getFileType()
    {
    	return fileType;
    }
    
    public boolean isDownloading()
    {
        // The comparison runs under the syncStateCtrl lock, so this read is ordered with any
        // writer that holds the same lock; any status other than DOWN_PROCESSING returns false.
        synchronized(syncStateCtrl)
        {
            return status == FusionCode.DOWN_PROCESSING;
        }
    }
    
    /**
     * 检查 是否为 下载停止
     */
    public boolean isPaused()
    {
        synchronized(syncStateCtrl)
        {
            // Only an exact DOWN_PAUSE matches, so a result of false from isDownloading does not
            // mean the item is paused.
            return status == FusionCode.DOWN_PAUSE;
        }
    }
    
    /**
     * 将itemInfo转换为ContentValues
     */
    public ContentValues instanceToCV(){
        // Only the listed fields are written: downLen, errMsg, fileMD5, dateDistance and every
        // view reference are left out. fileSize is put as a long and status as an int.
        ContentValues cv = new ContentValues();
		cv.put("itemName", fileName);
		cv.put("itemSize", fileSize);
		cv.put("filePath", filePath);
		cv.put("savePath", savePath);
		cv.put("saveName", saveName);
		cv.put("itemStatus", status);
		cv.put("downloadURL", url);
		cv.put("downloadTime", fileDownTime);
		cv.put("accountName", accountName);
		return cv;
    }
}
