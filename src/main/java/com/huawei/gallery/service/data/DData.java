/*
 * Declares the contract callers use to reach a content provider: its authority, the file-item
 * table URI, directory and single-item MIME types built from Android's cursor base types, and the
 * column names for queries. FileItem implements BaseColumns, so its rows also expose the standard
 * _ID and _COUNT columns.
 */
package com.huawei.gallery.service.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class DData {
    public static final String AUTHORITY = "com.huawei.gallery.provider.DData";

    public static final class FileItem implements BaseColumns {
        private FileItem() {
        }

        /**
         * The authority text here is written out again, so it must stay equal to AUTHORITY or this
         * URI will address a different provider.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + "com.huawei.gallery.provider.DData" + "/" + "fileitem");
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.huawei.fileitem";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.huawei.fileitem";
        public static final String FILE_NAME = "fileName";
        public static final String FILE_PATH = "filePath";
        public static final String FILE_PARENT = "fileParent";
        public static final String FILE_TYPE = "filetype";
        public static final String FILE_SIZE = "fileSize";
        public static final String CREATE_TIME = "createTime";
        public static final String FILE_MD5 = "fileMD5";
        public static final String ISPHOTOSUPPORT = "isPhotoSupport";
        public static final String MODIFY_TIME = "modifyTime";
        public static final String DIR_COUNT = "dirCount";
        public static final String FILE_COUNT = "fileCount";
        public static final String IS_GETED_INFO = "isGettedInfo";
        public static final String ISDIRECTORY = "isDirectory";
        /**
         * ASC applies only to filePath, while isDirectory takes SQL's default ascending order, so
         * rows with a smaller isDirectory value come first.
         */
        public static final String DEFAULT_SORT_ORDER = "isDirectory ,filePath ASC";
    }
}
