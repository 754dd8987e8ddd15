package com.huawei.comm.services.connection;

/**
 * <p>Title: IRequestCallback.java</p>
 * <p>Description: 请求业务的回调接口</p>
 */
public interface IRequestCallback {
	/**
	 * 接收完成
	 * @param byteArray
	 */
	public void onReceiveData(byte[] byteArray);
}
