/*
 * Process-wide mutable state for the app: login and session strings, client keys, screen and
 * thumbnail sizes, storage paths, folder names, the current and previous Activity, cached file
 * lists, capacity figures, transfer limits, one shared Timer and one dialog key listener. Every
 * field is static and most are not final, so each reader sees whatever other code last assigned.
 * Lists and Activity references stay null until set.
 */
package com.huawei.gallery.fusion;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.huawei.gallery.pojos.PhotoOrAlbumInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

public class FusionField {
	public static final String Setting_Broadcast = "Setting_Broadcast";
	public static String NSP_STATUS = "NSP_STATUS";

	public static float marqueeX = 0f;

	public static final String INITClient = "init_client";
	public static final String INIT_CID = "cid";
	public static final String INIT_SN = "sn";
	public static final String INIT_SECRET = "secret";
	public static final String INIT_SEED = "seed";

	public static final String NSP_CLIENT = "client";
	public static final String NSP_SECRET = "secret";
	/** 更新版本文件名 */
	public static final String UPDATE_FILE_NAME = "dbank_upload.apk";
	/**
	 * Lowercase dbank here differs from the DBank folders below; on a case-sensitive file system
	 * these are separate directories.
	 */
	public static final String UPDATE_VERSION_SAVEPATH = "/sdcard/dbank/update/";

	/**
	 * No trailing slash, unlike DOWNLOAD_TEMP_SD, so a separator must be added before appending a
	 * file name.
	 */
	public static final String DOWNLOAD_PATH_SD = "/sdcard/DBank/DownLoad";
	public static final String DOWNLOAD_TEMP_SD = "/sdcard/DBank/temp/";
	public static String LOG_PATH = "/sdcard/dbank/Log/";

	// ------------------------------------------------------------------------------------
	/** 刷新文件列表 */
	public static final String REFRESH_MYPC = "refresh_mypc";
	public static final String DOWNLOAD_LIST = "download list";
	public static final String DOWNLOADED_LIST = "downloaded list";

	/**
	 * Must be assigned before FusionCode's class initializes, since FusionCode.CONTACTS_FILE_PATH
	 * dereferences it then.
	 */
	public static Activity currentActivity = null;
	public static Activity preActivity = null;

	/** 进入下一个activity时的模式 */
	public static String MODE = "";

	public static final String appId = "YOUR_APP_ID";
	public static final String appSecret = "YOUR_APP_SECRET";

	public static String nonce = "";

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int iconWidth = 0;
	public static int iconHeight = 0;

	public static final String CONNECTION_AGREENMENT = "http://";

	/** 网盘文件根目录 */
	public static String netDiskRootfs = "/我的网盘";

	public static String myFile = "我的文件";
	public static String myReceiveFile = "我收到的文件";

	public static String myContactFile = "我的手机";

	public static String PCDiskRootfs = "/";

	public static final String UPLOAD_DEFAULT_PATH = "/Netdisk/我的手机/手机分享/";
	public static final String UPLOAD_DEFAULT_MYPHONE = "/Netdisk/我的手机/";

	public static String screenSize = "240*320";
	public static float density;

	public static int maxDownloadCount = 3;
	public static int maxUploadCount = 1;
	public static boolean isLogOpen = true;

	/**
	 * Created at class load; java.util.Timer runs all its tasks one after another on a single
	 * background thread, so a slow task delays the rest and cancel() stops it for every user.
	 */
	public static Timer timer = new Timer();

	public static String SN = "android 2.1";
	public static String SEED = "";
	public static String SECRET = "";
	public static String CHALLENGE = "";
	public static String CRYPT = "";
	public static String CID = "";

	public static String ACCOUNT = "";
	public static String PASSWORD = "";

	public static String TOKEN = "";
	public static String UID = "";

	/** 记录是否已经获得网盘目录的数据 */
	public static boolean isGetNetdiskInfo = false;
	public static boolean isGetDictInfo = false;
	/** 从网盘or 其它点击BUTTON要显示的图片 */
	public static ImageView downPromptIcon = null;

	/** 初始化成功后保存Url地址 */
	public static String MSGURL = "";

	/** 保存通过PC目录返回回来的根目录值 */
	public static ArrayList<PhotoOrAlbumInfo> directoryList = null;

    /**
     * Null until some code assigns a list, so readers must check for null before iterating.
     */
    public static ArrayList<PhotoOrAlbumInfo> contactsList = null;

	public static int middleProgress = 60;

	/** 记录SDCARD是否存在 */
	public static boolean sdCardIsExist = true;

	/**
	 * Holds no state, so one instance can serve any number of dialogs. The key code is tested
	 * regardless of action, so both the press and the release of back or search are consumed; any
	 * other key returns false and gets default handling.
	 */
	public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode
					|| KeyEvent.KEYCODE_SEARCH == keyCode) {
				return true;// 拦截返回键和搜索键，对话框不被关闭
			}
			return false;
		}

	};

	/** 从网盘返回的网盘总共大小 */
	public static long spacecapacity = -1;

	/** 从网盘返回网盘已使用的数据 */
	public static long usedspacecapacity = -1;

	public static boolean showDownImage = false;
	public static int updated_flag = 1;
	public static String UPDATEURL = "";
	public static String UPDATE_FILE_MD5 = "";

	/** apk versionCode值 */
	public static int VERSIONCODE = 0;
	public static String VERSIONNAME = null;

	/** 临时使用的文件信息 */
	public static PhotoOrAlbumInfo tempFile = null;

    public static String OperationType = "operationType";

	/** 上传界面通知ID */
	public static int UPLOAD_NOTIFICATION_ID = 0;

    public static boolean IS_CONTACTS_RECOVER_OK = true;

	/** 选择文件首页 类型标识 文件夹类型 */
	public static String FILETYPE_DIR = "dir";
	/** 选择文件首页 类型标识 未知类型 */
	public static String FILETYPE_UNKNOW = "unknow";

	/** photowall图片宽度 首页66 checked52 */
	public static int photoShowWidth = 66;
	public static int photoWidth = 74;
	public static int photoShowWidth_checked = 52;
	public static int photoWidth_checked = 58;

	public static int localPhotoShowWidth = 48;
	public static int localPhotoShowWidth_checked = 38;

	/** 会话是否过期 */
	public static boolean SESSION_EXPIRED = false;

	// ------------------------------------------------------------
	public static final int MAX_CONNECTION_TIMEOUT = 30000;
	/**
	 * Two constants in one declaration; these values 1 and 2 are separate from
	 * FusionCode.COPY_FILES and MOVE_FILES, which are 1108 and 1109.
	 */
	public static final int COPYFILES = 1, MOVEFILES = 2;
	/** 保存initClient中返回的UA值 */
	public static String UA = "";
	public static String nspClient = "";
	public static String nspSecret = "";

	public static String SESSION = "";
    /**
     * Both roots end in a slash, so a relative path can be appended directly.
     */
    public static String netDiskRoot = "/Netdisk/";
    public static String syncboxRoot = "/Syncbox/";

	public static String SUCCESSLIST = "successList";
	public static String FAILLIST = "failList";

	/** -----判定照片是链接信息还是缩略图信息， 1 是连接信息 2 是缩略图信息 */
	public static int photo_kind = 1;

	public static boolean NetdiskList = true;// 标识当前列表是什么应用

	/**
	 * 100 * 1024 * 1024 is computed in int as 104,857,600, well within int range, then widened to
	 * long.
	 */
	public static long uploadFileMaxSize = 100 * 1024 * 1024;
	public static String nickName = "";

	public static String deviceInfo = "";
	public static String device_imei = "";
	/**
	 * Hashtable synchronizes each call and rejects null keys and values with a
	 * NullPointerException.
	 */
	public static Hashtable<String, String> systemInfo = new Hashtable<String, String>();

}
