/*
 * Checked exception for data source failures, whose four constructors forward message and cause
 * unchanged to Exception.
 */
package com.huawei.gallery.exceptions;

/**
 * 数据源异常
 */
public class DataSourceException extends Exception {

    /**
     * Fixed serialization id, so serialized instances stay readable while the class changes
     * compatibly.
     */
    private static final long serialVersionUID = 474063745387488186L;

    public DataSourceException() {
        super();
    }

    /**
     * @param detailMessage
     */
    public DataSourceException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable
     */
    public DataSourceException(Throwable throwable) {
        super(throwable);
    }

    /**
     * @param detailMessage
     * @param throwable
     */
    public DataSourceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
