package com.huawei.gallery.exceptions;

/**
 * Server failure: the server answered nothing usable
 */
public class ServerException extends Exception {

    /**
     * Checked exception for server failures. Every constructor only forwards to Exception.
     */
    public ServerException() {
        super();
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public ServerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param detailMessage
     */
    public ServerException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public ServerException(Throwable throwable) {
        super(throwable);
    }

}
