/*
 * Shared string constants: a default storage directory under external storage, broadcast action
 * names and keys. DEFAUT_PATH is computed once, when the class is first loaded.
 */
package com.huawei.app;

import android.os.Environment;

public class Constant {
	/**
	 * 默认存储目录
	 */
	public static String DEFAUT_PATH = Environment.getExternalStorageDirectory() + "/huawei/gallery/";
	/**
	 * 同步上传完成的广播
	 */
	public static String STATE_UPLOAD = "com.huawei.gallery.UPLOAD_FINISH";
	/**
	 * 线同步过后的广播
	 */
	public static String STATE_DOWNLOAD = "com.huawei.gallery.DOWNLOAD_FINISH";
	/**
	 * 统一帐号的广播
	 */
	public static String AUTHER_TOKEN = "com.huawei.android.UnifiedAccount.Status";
	public static String ACCOUNT = "account";

	/**
	 * 修改数据库
	 */
	public static final String REFRESH_DATABASE = "refresh_database";
	/**
	 * These two values match Android's standard share actions for a single item and for several
	 * items.
	 */
	public static final String SEND_ACTION = "android.intent.action.SEND";
	public static final String SEND_MULTIFILE_ACTION = "android.intent.action.SEND_MULTIPLE";
	public static final String REFRESH_GALLERY = "refresh_gallery";
	public static final String THUMBNAIL = "thumbnail";
	public static final String ORIGINAL = "original";
}
