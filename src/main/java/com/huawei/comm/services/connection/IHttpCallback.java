package com.huawei.comm.services.connection;

/**
 * <p>
 * Title: IHttpCallback.java</p>
 * <p>
 * Description: http访问过程通知接口
 * </p>
 *
 */
public interface IHttpCallback {
	/**
	 * 超时
	 */
	void onTimeOut(int responseCode,String eTag);

	/**
	 * 通信错误
	 */
	void onConnError(int responseCode,String eTag);

	/**
	 * 通用错误
	 */
	void onError(int responseCode,String eTag);
}
