/*
 * Checked exception for bad arguments with four constructors forwarding to Exception; it is
 * unrelated to the unchecked java.lang.IllegalArgumentException, so catching one never catches the
 * other.
 */
package com.huawei.gallery.exceptions;

/**
 * 非法参数异常
 */
public class IllegalAgumentException extends Exception {

    /**
     * Fixed serialization id, kept at 1.
     */
    private static final long serialVersionUID = 1L;

    public IllegalAgumentException() {
        super();
    }

    /**
     * @param detailMessage
     */
    public IllegalAgumentException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public IllegalAgumentException(Throwable throwable) {
        super(throwable);
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public IllegalAgumentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
