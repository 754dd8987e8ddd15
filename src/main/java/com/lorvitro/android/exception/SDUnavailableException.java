/*
 * Checked exception whose getMessage returns the constructor's string, not a superclass message.
 */
package com.lorvitro.android.exception;

/**
 * 当SD卡不可用时抛出此异常
 * 
 *
 */
public class SDUnavailableException extends Exception {

	private String msg = null;

	public SDUnavailableException(String msg) {
		super();
		this.msg = msg;
	}

	public String getMessage() {

		return this.msg;
	}
}
