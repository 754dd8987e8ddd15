package com.huawei.gallery.exceptions;

/**
 * Network failure: the server could not be reached
 */
public class NetworkException extends Exception {

    /**
     * Checked exception for network failures. Every constructor only forwards to Exception.
     */
    public NetworkException() {
        super();
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param detailMessage
     */
    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public NetworkException(Throwable throwable) {
        super(throwable);
    }

}
