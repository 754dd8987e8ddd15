/*
 * Holds the string names of request parameters and, in the nested IfBeans class, the names of
 * interfaces a request can target. Every member is a public static String that is not final, so
 * callers read it without an instance, and a reassignment is seen by all later reads.
 */
package com.huawei.gallery.datasource.service;

/**
 * Request argument names.
 */
public class Argument {

    /**
     * token
     */
    public static String TOKEN         = "token";

    /**
     * deviceID
     */
    public static String DEVICEID      = "deviceID";

    /**
     * files
     */
    public static String FILES         = "files";

    /**
     * ts
     */
    public static String TS            = "ts";

    /**
     * key
     */
    public static String KEY           = "key";

    /**
     * language
     */
    public static String LANGUAGE      = "language";

    /**
     * deviceType
     */
    public static String DEVICETYPE    = "deviceType";

    /**
     * terminalType
     */
    public static String TERMINALTYPE  = "terminalType";

    /**
     * type
     */
    public static String TYPE          = "type";

    /**
     * width
     */
    public static String WIDTH         = "width";

    /**
     * height
     */
    public static String HEIGHT        = "height";

    /**
     * Interface names.
     */
    public static class IfBeans {
        /**
         * Callers get the string value as the interface name, and it can differ from the field
         * name.
         */
        public static String getalbum                   = "getalbum";

        public static String setattr                    = "setattr";

        public static String getattr                    = "getattr";

        public static String addalbum                  = "addalbum";

        public static String delalbum                   = "delalbum";

        public static String getcapacity                = "getcapacity";

        public static String getthumbnail               = "getthumbnail";

        /**
         * Reading getupdataparams yields "getparams", not a string matching the field name.
         */
        public static String getupdataparams            = "getparams";

        /**
         * Getauth resolves to "authuser". As with Getsharelist and Createlink, the capital in the
         * field name does not carry into the all-lower-case value.
         */
        public static String Getauth                    = "authuser";

        public static String createmailexpress          = "createmailexpress";

        public static String Getsharelist               = "getsharelist";

        public static String Createlink                 = "createlink";
    }
}
