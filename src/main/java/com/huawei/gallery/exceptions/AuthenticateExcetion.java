/*
 * Checked exception signalling an authentication failure; each of the four constructors passes its
 * message and cause unchanged to Exception, so callers must catch or declare it.
 */
package com.huawei.gallery.exceptions;

/**
 * 认证异常类
 */
public class AuthenticateExcetion extends Exception {

    public AuthenticateExcetion() {
        super();
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public AuthenticateExcetion(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param detailMessage
     */
    public AuthenticateExcetion(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public AuthenticateExcetion(Throwable throwable) {
        super(throwable);
    }

}
