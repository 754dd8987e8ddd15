/*
 * Names the authority, content URIs, MIME types, default sort orders and column names that the
 * provider uses to build and query its three tables, one nested class per table. Each table class
 * takes _ID from BaseColumns, and its private constructor keeps it from being instantiated.
 */
package com.huawei.gallery.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CloudGalleryConstants {
    private CloudGalleryConstants() {
    }

    public static final String AUTHORITY = "com.huawei.cloudgallery.provider";

    public static final class DownloadDBItem implements BaseColumns {
        private DownloadDBItem() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloaditem");

        /**
         * Returned by getType for the table URI; CONTENT_ITEM_TYPE is returned instead for a URI
         * ending in a row id.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.huawei.downloaditem";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.huawei.downloaditem";

        /**
         * Used by query when the caller passes an empty sort order; it names the downloadTime
         * column, so it must change along with DOWNLOADTIME.
         */
        public static final String DEFAULT_SORT_ORDER = "downloadTime ASC";

        public static final String ITEMNAME = "itemName";

        public static final String DOWNLOADURL = "downloadURL";

        public static final String DOWNLOADTIME = "downloadTime";

        public static final String SAVEPATH = "savePath";

        public static final String SAVENAME = "saveName";

        public static final String ITEMSIZE = "itemSize";

        public static final String FILEPATH = "filePath";

        public static final String ITEMSTATUS = "itemStatus";

        public static final String ACCOUNTNAME = "accountName";
    }

    public static final class CloudAlbumCacheDBItem implements BaseColumns {
        private CloudAlbumCacheDBItem() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cloudalbumcacheitem");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.huawei.cloudalbumcacheitem";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.huawei.cloudalbumcacheitem";

        /**
         * Default ordering for cache queries; the filePath it names must stay equal to FILEPATH.
         */
        public static final String DEFAULT_SORT_ORDER = "filePath ASC";

        public static String ACCOUNTNAME = "accountName";

        public static String FILEPATH = "filePath";

        public static String THUMBNAILCACHEPATH = "thumbnailCachePath";

        public static String SCREENNAILPATH = "screennailCachePath";
    }

    public static final class UpLoadDBItem implements BaseColumns {
        private UpLoadDBItem() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/uploaditem");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.huawei.uploaditem";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.huawei.uploaditem";

        public static final String DEFAULT_SORT_ORDER = "uploadTime ASC";

        public static final String ITEMNAME = "itemName";

        public static final String UPLOADPATH = "uploadPath";

        public static final String ITEMSIZE = "itemSize";

        public static final String FILEPATH = "filePath";

        public static final String ITEMSTATUS = "itemStatus";

        public static final String UPLOADTIME = "uploadTime";

        public static final String SAVENAME = "saveName";

        public static final String UPLOADlENGTH = "uploadLength";

        public static final String ROOTFS = "rootfs";

        public static final String ACCOUNTNAME = "accountName";
    }

    /**
     * Holds only sid and secret strings; unlike the table classes it has no URI, MIME types or
     * column names of its own.
     */
    public static final class AuthInfo implements BaseColumns {
        public String sid;

        public String secret;
    }
}
