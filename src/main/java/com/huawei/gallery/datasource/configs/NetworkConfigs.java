package com.huawei.gallery.datasource.configs;

/**
 * Addresses of the album service and the switch to the bundled sample answers.
 */
public class NetworkConfigs {

    /** True answers the list, capacity and mail queries from the bundled raw JSON files. */
    public static boolean JSONDataTest = false;

    /** Base of the album service; DataSourceProvider sets it for a site other than 0. */
    public static String AppServerHostName = "https://gallery.albumhost.example:8443/gallery/rest";

    /** Interface addresses on the default site. */
    public static class URL {
        public static String getalbum = AppServerHostName + "/album/getalbum";

        public static String addalbum = AppServerHostName + "/album/addalbum";

        public static String setattr = AppServerHostName + "/albumattr/setattr";

        public static String delalbum = AppServerHostName + "/album/delalbum";

        public static String getattr = AppServerHostName + "/albumattr/getattr";

        public static String createmailexpress = AppServerHostName + "/share/createmailexpress";

        public static String getupdataparams = AppServerHostName + "/upload/getparams";

        public static String getcapacity = AppServerHostName + "/albumattr/getcapacity";
    }
}
