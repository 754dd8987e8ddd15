/*
 * Integer codes shared by message handlers and result checks: server and network errors, account
 * and file operations, contacts backup events, download states and album queries, plus a contacts
 * folder path and the live-message interval. The int finals are compile-time constants, so callers
 * hold copies of the values and must be recompiled after a change. Several names share a value, so
 * a switch on the code cannot tell them apart.
 */
package com.huawei.gallery.fusion;

public class FusionCode {

	public static final int CHECKUPDATE = 1110; // 检查版本升级

	public static final int AUTH_ERROR = 401;

	public static final int ERROR_SERVER = 1001; // 服务器出错
	public static final int ERROR_REQUEST_PARAM = 1002; // 请求参数错误
	/**
	 * ACCOUNT_ERROR through NETWORK_TIMEOUT_ERROR sit in the 500s, apart from ERROR_SERVER and
	 * ERROR_REQUEST_PARAM in the 1000s.
	 */
	public static final int ACCOUNT_ERROR = 500;
	public static final int NETWORK_BUSY = 503;
	public static final int NETWORK_ERROR = 505;
	public static final int NETWORK_TIMEOUT_ERROR = 520;

	public static final int UPDATE_URL_ERROR = 1020;
	public static final int RETURN_BITMAP = 1021;
	public static final int CANCEL_LOGIN = 1022; // cancel退出
	public static final int HANDLER_RENAME = 1023;
	public static final int UPDATE_PASS = 1025;
	public static final int FORGOT_PASS = 1026;
	public static final int RESET_PASS = 1027;
	public static final int CHECK_DEFAULT_UPLOAD_DIR = 1028;
	public static final int GET_ATTRIBUTE = 1029;
	/**
	 * Same value, 520, as NETWORK_TIMEOUT_ERROR.
	 */
	public static final int SET_ATTRIBUTE = 520;
	public static final int THIRD_SERVER_FAILED = 1032;

    public static final int CONTACTS_NOT_FOUND = 6000;
    public static final int CONTACTS_UPLOAD = 6001;
    public static final int CONTACTS_BACKUP_SUCCESS = 6002;
    public static final int CONTACTS_BACKUP_FAIL = 6003;
    public static final int CONTACTS_DOWNLOADED = 6004;
    public static final int CONTACTS_RECOVER_SUCCESS = 6005;
    public static final int CONTACTS_RECOVER_FAIL = 6006;
    public static final int CONTACTS_BACKUP_START = 6007;
    public static final int CONTACTS_PROGRESS_CHANGE = 6008;
    public static final int CONTACTS_COMPRESS = 6009;
    public static final int CONTACTS_DECOMPRESS = 6010;
    /**
     * Evaluated when the class initializes, which reading this field or LIVEMSGTIME triggers;
     * FusionField.currentActivity must already be set or initialization throws a
     * NullPointerException. Reading an int constant alone does not initialize the class.
     */
    public static final String CONTACTS_FILE_PATH = FusionField.currentActivity.getFilesDir() + "/contacts/";
    
    public static final int GET_ALBUM = 2000;
    public static final int GET_PHOTO = 2001;
    public static final int GET_THUMBNAILURL = 2002;

	/**
	 * Download states run 0 to 5, from cancel through fail; the task-exists code sits apart at -1.
	 */
	public static final int DOWN_TAST_EXIST = -1;
	public static final int DOWN_CANCEL = 0;
	public static final int DOWN_PROCESSING = 1;
	public static final int DOWN_SUCCESS = 2;
	public static final int DOWN_WAIT = 3;
	public static final int DOWN_PAUSE = 4;
	public static final int DOWN_FAIL = 5;
	public static final int DOWN_RECEIVE_MESSAGE = 6; // 下载变更
	/**
	 * Same value, 6, as DOWN_RECEIVE_MESSAGE, so init and change messages arrive as one case.
	 */
	public static final int DOWN_INIT = 6; // 下载初始化
	public static final int DOWN_CREATE_URL = 7; // 下载获取url

	public static final int UPLOAD_FILE = 1033;
	/**
	 * Equals DOWN_PROCESSING, value 1.
	 */
	public static final int DOWNLOADFILE = 1;
	public static final int SERVEROK = 200;
	public static final int RETURN_JSONOBJECT = 300;
	public static final int FINISHUPLOAD = 311;
	public static final int UPLOADING = 310;
	public static final int COPY_FILES = 1108;
	public static final int MOVE_FILES = 1109;
	public static final int LOGOUT = 1105;
	/**
	 * LOGOUT, MAKE_DIR and LIVEMSG all carry 1105.
	 */
	public static final int MAKE_DIR = 1105;
	public static final int REMOVE_FILE = 1106;
	public static final int RENAME_FILES = 1107;
	/**
	 * Shares 1026 with FORGOT_PASS.
	 */
	public static final int DBNAK_DELIVERY = 1026;
	public static final int GET_NEWALBUM = 250;
	public static final int REMOVE_ALBUM = 360;
	public static final int AUTHCLIENT = 1101;
	public static final int LOW_MEMORY = 1014; // 内存不足
	public static final int INITLOGIN = 1102;
	public static final int AUTHLOGIN = 1103;
	public static final int INITCLIENT = 1100;
	public static final int INITLIVEMSG = 1104;
	public static final int AUTHLOGOUT = 1031; // 注销登录
	/**
	 * Shares 1029 with GET_ATTRIBUTE; INTER_AUTHFAIL at 1030 is distinct.
	 */
	public static final int AUTHFAIL = 1029;
	public static final int INTER_AUTHFAIL = 1030;
	/**
	 * Shares 1032 with THIRD_SERVER_FAILED, and PUSHROAD_OK below shares 1033 with UPLOAD_FILE.
	 */
	public static final int REG_PUSHROAD = 1032;
	public static final int PUSHROAD_OK = 1033; // 重新设置推送信息
	public static final int CONTACTS_FILE_LIST = 1024;
	public static final int FILE_UPLOAD = 1035;
	public static final int NO_SDCARD = 1016; // 无sdcard
	public static final int LOGIN_ACCOUNT = 1036;
	public static final int MAKEFILE = 1034; // 调用makeFile接口
	public static final int INIT_UPLOAD = 1038; // 初始化上传
	public static final int ANTH_UPLOAD = 1037; // 文件操作权限
	public static final int REFURBISH_PADING_IMAGE = 1009; // 更新连接图片
	public static final int REFRESH_PCDICT_LIST = 1010;
	public static final int REFRESH_CONTACTS_LIST = 1015;

	public static final int CREATE_SHARE_LINK = 1011; // 创建分享连接
	public static final int GETUSERINFO = 1012; // 获取用户信息
	/**
	 * Shares 1012 with GETUSERINFO.
	 */
	public static final int MSG_DOWNLOAD_APP_START = 1012;
	public static final int MSG_DOWNLOAD_PROCESS = 1013;
	/** 定期获取liveMsg的时间间隔（毫秒） */
	public static long LIVEMSGTIME = 60000;
	/** handler 发送和接收定时器心跳 */
	public static final int LIVEMSG = 1105;

	public static final int UPDATE_LENGTH = 39;
}
