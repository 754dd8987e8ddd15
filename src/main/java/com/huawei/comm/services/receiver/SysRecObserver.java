package com.huawei.comm.services.receiver;

/**
 * It the message observer interface.
 * 
 */
public interface SysRecObserver {
	/**
	 * This method will be called when there are some messages coming.
	 * 
	 * @param arg
	 *            The object of argument.
	 */
	public void update(Object arg);
}
