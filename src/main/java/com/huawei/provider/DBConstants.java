/*
 * Names the content provider authority, the database file and version, and the table and column
 * names shared by the gallery's database code. Each nested class groups one table's name, its
 * columns and a content URI made by appending that table's item code to the base item URI, so a
 * URI ending in "/item/2" addresses downloads. DBHelper builds its create, index and drop
 * statements from these names.
 */
package com.huawei.provider;

import android.net.Uri;

public class DBConstants {
	public static final String AUTHORITY = "com.huawei.gallery.database.provider";
	/**
	 * These item codes are appended to the base "/item/" path to form each table's URI, for
	 * example ITEM_CACHE gives a path ending in "/item/1".
	 */
	public static final int ITEM_CACHE 			= 1;
	public static final int ITEM_DOWNLOAD 	= 2;
	public static final int ITEM_UPLOAD 	= 3;
	public static final int ITEM_CLOUDALBUM 	= 4;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/item/");
	public static final String DB_NAME 			= 	"gallery.db";
	//升级VERSION
	public static final int DB_VERSION 				= 5;
	/**
	 * The cache table's key column is "id", where the other tables use "_id".
	 */
	public static class Cache{
		public static final String TABLE_CACHE 	= "cache";	//CACHE表名

		public static final String URL    			= "url";   //地址
		public static final String _ID 		  	= "id";  //序号
		public static final Uri CONTENT_URI_CACHE = Uri.parse("content://" + AUTHORITY + "/item/"
				+ ITEM_CACHE);
	}
	
	public static final class TbDownload {
		public static final String TB_NAME = "download";
		
		public static final String URL = "url";
		/**
		 * INFO_ID is a separate TEXT column named "id", not the autoincrement "_id" key.
		 */
		public static final String INFO_ID = "id";
		public static final String FILE_NAME = "filename";
		public static final String FILE_PATH = "filepath";
		public static final String TOTAL_SIZE = "totalSize";
		public static final String CURRENT_SIZE = "currentSize";
		public static final String TASK_STATE = "taskState";
		public static final String NOTIFY_FLAG = "notifyFlag";
		/**
		 * DBHelper creates this column as REAL and fills it with CURRENT_TIMESTAMP when an insert
		 * leaves it out.
		 */
		public static final String LASTMOD = "lastmod";

		public static final Uri CONTENT_URI_DOWNLOAD = Uri.parse("content://" + AUTHORITY + "/item/"
				+ ITEM_DOWNLOAD);
		public static final String _ID = "_id";
		
		public static final String NEED_TIME = "needtime";
		public static final String INTERVAL_TIME = "intervaltime";
	}
	
	/**
	 * Uses the same column names as TbDownload, with its own table name and item code 3.
	 */
	public static final class TbUpload {
	    public static final String TB_NAME = "upload";
        
        public static final String URL = "url";
        public static final String INFO_ID = "id";
        public static final String FILE_NAME = "filename";
        public static final String FILE_PATH = "filepath";
        public static final String TOTAL_SIZE = "totalSize";
        public static final String CURRENT_SIZE = "currentSize";
        public static final String TASK_STATE = "taskState";
        public static final String NOTIFY_FLAG = "notifyFlag";
        public static final String LASTMOD = "lastmod";

        public static final Uri CONTENT_URI_UPLOAD = Uri.parse("content://" + AUTHORITY + "/item/"
                + ITEM_UPLOAD);
        public static final String _ID = "_id";
	}
	
	public static final class TbCloudAlbum {
	    /**
	     * DBHelper creates, indexes and drops the table under this name.
	     */
	    public static final String TB_NAME 			= "CloudAlbum";
	    public static final String _ID = "_id";
	    
	    /**
	     * DBHelper indexes both name and accountname.
	     */
	    public static final String name        = "name";
        /**
         * The path constant names the column "netpath".
         */
        public static final String path        = "netpath";   //地址
        public static final String accountname     = "accountname";

	    public static final Uri CONTENT_URI_CLOUDALBUM = Uri.parse("content://" + AUTHORITY + "/item/"
                + ITEM_CLOUDALBUM);
	}
	
}
