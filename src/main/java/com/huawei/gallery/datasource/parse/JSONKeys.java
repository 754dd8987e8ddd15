package com.huawei.gallery.datasource.parse;

/**
 * Keys used in the JSON responses of the gallery data source.
 */
public class JSONKeys {

    /** "0" */
    public static String ReturnStateOK  = "0";
    /** "returnCode" */
    public static String ReturnCode     = "returnCode";
    /** "returnDesc" */
    public static String ReturnDesc     = "returnDesc";
    /** list */
    public static String List           = "list";
    /** childList */
    public static String ChildList      = "childList";
    /** successList */
    public static String SuccessList    = "successList";
    /** failList */
    public static String FailList       = "failList";

    /**
     * Storage capacity keys.
     */
    public static final class StoreKeys {
        /** total */
        public static String Total       = "total";
        /** used */
        public static String Used  = "used";
        /** free */
        public static String Free  = "free";
    }

    /**
     * Mail link keys.
     */
    public static final class MailLinkKeys {
        /** name */
        public static String Name         = "name";
        /** type */
        public static String Type         = "type";
        /** breviaryUrl */
        public static String BreviaryUrl  = "breviaryUrl";
        /** url */
        public static String Url          = "url";
    }

    /**
     * Upload parameter keys.
     */
    public static final class UpdataKeys {
        /** nsp_app */
        public static String Nsp_App  = "nsp_app";
        /** secret */
        public static String Secret   = "secret";
        /** nsp_tstr */
        public static String Nsp_Tstr = "nsp_tstr";
    }

    /**
     * Album or photo keys.
     */
    public static class AlbumOrPhotoKeys {

        /** type */
        public static String Type          = "type";
        /** name */
        public static String Name          = "name";
        /** size */
        public static String Size          = "size";
        /** url */
        public static String Url           = "url";
        /** createtime */
        public static String CreateTime    = "createTime";
        /** modifytime */
        public static String ModifyTime    = "modifyTime";
        /** accesstime */
        public static String AccessTime    = "accessTime";
        /** MD5 */
        public static String Md5           = "md5";
        /** isShare */
        public static String IsShare       = "isShare";
        /** isHidden */
        public static String IsHidden      = "isHidden";
    }

    /**
     * Album or photo info keys.
     */
    public static final class AlbumOrPhotoInfoKeys {
        /** type */
        public static String Type          = "type";
        /** name */
        public static String Name          = "name";
        /** path */
        public static String Path          = "path";
        /** size */
        public static String Size          = "size";
        /** Url */
        public static String Url           = "url";
        /** createtime */
        public static String CreateTime    = "createTime";
        /** modifytime */
        public static String ModifyTime    = "modifyTime";
        /** accesstime */
        public static String AccessTime    = "accessTime";
        /** MD5 */
        public static String Md5           = "md5";
        /** space */
        public static String Space         = "space";
        /** fileCount */
        public static String FileCount     = "fileCount";
        /** dirCount */
        public static String DirCount      = "dirCount";
    }

    /**
     * Album or photo creation keys.
     */
    public static class AlbumOrPhotoCreateKeys {
        /** name */
        public static String Name  = "name";
        /** type */
        public static String Type  = "type";
    }

    /**
     * Declares no keys. The sibling classes keep each key as a public static String that is not
     * final. Such a field is not a compile-time constant: every read fetches its current value at
     * run time, and it cannot serve as a switch case label.
     */
    public static final class AlbumOrPhotoDeleteKeys {

    }

    /**
     * Declares no keys. Unlike AlbumOrPhotoDeleteKeys, this class is not final, so it can be
     * extended; a subclass would have to declare every key itself.
     */
    public static class AlbumOrPhotoMetadataKeys {
    }

    /**
     * Photo shortcut keys.
     */
    public static final class PhotoShortcutKeys {
        /** breviaryUrl */
        public static String BreviaryUrl  = "breviaryUrl";
        /** path */
        public static String Path         = "path";
    }

    /**
     * Share info list keys.
     */
    public static final class ShareInfoListKeys {
        /** name */
        public static String Name         = "name";
        /** url */
        public static String Url          = "url";
        /** linkurl */
        public static String LinkUrl      = "linkurl";
        /** startTime */
        public static String StartTime    = "startTime";
        /** endTime */
        public static String EndTime      = "endTime";
        /** accessTimes */
        public static String AccessTimes  = "accessTimes";
    }

    /**
     * Share info keys.
     */
    public static final class ShareInfoKeys {
        /** email */
        public static String Email  = "email";
    }

}
