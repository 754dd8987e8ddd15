package com.huawei.hidisk.util;

/**
 * Argument and interface names of the download and upload requests.
 */
public class Argument {

    public static String FILES = "files";

    /**
     * Interface names.
     */
    public static class IfBeans {
        /** Attributes of files, sent to /albumattr/getattr. */
        public static String Getattribute = "getattr";

        /** Upload parameters, sent to /upload/getparams. */
        public static String Getparams = "getparams";
    }
}
