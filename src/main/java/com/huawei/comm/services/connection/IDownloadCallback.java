package com.huawei.comm.services.connection;

import com.lorvitro.android.exception.SDNotEnouchSpaceException;
import com.lorvitro.android.exception.SDUnavailableException;

import java.io.RandomAccessFile;

/**
 * <p>Title: IDownloadCallback.java</p>
 * <p>Description: 业务下载回调接口</p>
 */
public interface IDownloadCallback {
	/**
	 * 开始下载
	 */
	public void startDownloadCallback();
	
	
	/**
	 * 取消下载
	 */
	public void canceledCallback();
	
	/**
	 * 暂停下载
	 */
	public void pausedCallback();
	
	/**
	 * 下载成功
	 */
	public void successDownloadCallback();

	/**
	 * 通知下载了多少
	 * @param downLoaded
	 * @param tatolLoad
	 */
	 void onProgressChanged(long downLoaded, long tatolLoad);
	 
	 /**
	  * 创建文件
	  * @param maxLength 文件的大小
	  * @throws SDUnavailableException 
	  * @throws SDNotEnouchSpaceException 
	  */
	 public  RandomAccessFile createFile(long maxLength)throws SDUnavailableException ,SDNotEnouchSpaceException;
}
