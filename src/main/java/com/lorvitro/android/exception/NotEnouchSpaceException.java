/*
 * Checked exception whose getMessage returns the constructor's string, not a superclass message.
 */
package com.lorvitro.android.exception;

/**
 * 当SD中可用的空间不足时抛出此异常
 * 
 *
 */
public class NotEnouchSpaceException extends Exception {

	private String msg = null;

	public NotEnouchSpaceException(String msg) {
		super();
		this.msg = msg;
	}

	public String getMessage() {

		return this.msg;
	}

}
