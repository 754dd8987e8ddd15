package com.huawei.gallery.datasource.parse;

/**
 * A server reply that can't be read as the JSON the parsers expect; apart from org.json's.
 */
public class JSONException extends Exception {

    public JSONException() {
        super();
    }

    public JSONException(String detailMessage) {
        super(detailMessage);
    }
}
