/*
 * Holds the shared constants of a client for a remote file and gallery service: base HTTP
 * addresses, dotted service method names, and result codes in both int and String form. Nothing
 * here calls the server. Callers match values from responses against these fields. Only AUTH_URI
 * is computed, once, when the class initializes. Four public static Strings stay mutable, so they
 * act as process-wide state that any code may read or reassign.
 */
package com.huawei.gallery.fusion;

public class SystemConfig {
    public static final String AUTH_URL = "http://gallery.example:8080/gallery/rest";
    public static final int ACCCOUNT_EXIST = 1003;
    public static final int INVALID_ACCCOUNT = 1013;
    public static final int SEND_SMS_ERROR = 1014;
    public static final int ERROR_CLIENT_ID = 107;
    public static final int VERIFICATION_CODE = 551;
    public static final int ACTIVE_EXCEPTION = 510;
    public static final int AUTH_FAIL = 501;
    public static final String NSP_URL = "http://gallery.example:8080/gallery/rest";
    /**
     * Searching for a slash from index 10 skips the two slashes of the scheme at indices 5 and 6,
     * so the match is the first slash after host and port, and AUTH_URI is just the path part of
     * AUTH_URL. If no slash followed index 10, indexOf would return -1, substring would throw, and
     * the class would fail to initialize.
     */
    public static final String AUTH_URI = AUTH_URL.substring(AUTH_URL
            .indexOf("/", 10));
    /**
     * Not assigned anywhere in this class, so it holds null until some other code sets it.
     */
    public static String LIVEMSGURL;
    /**
     * Unlike the constants around it, these three fields are not final and are set in the static
     * block below, so any code can overwrite them for the whole process.
     */
    public static String returnStateSession;
    public static String ReturnCode;
    public static String ReturnDesc;
    /**
     * These state codes are strings, so callers must compare them with equals rather than ==.
     */
    public static final String State_OK = "0";
    public static final String State_ServiceBusy = "1";
    public static final String State_AuthenticateFail = "3";
    public static final String State_InterfacesAuthenticateFail = "4";
    public static final String State_NoDeviceToken = "5";
    public static final String State_DeviceTokenInvalid = "6";
    public static final String PARAMETER_ERROR_STRING = "9003";
    /**
     * Shares the value "6" with State_DeviceTokenInvalid and USER_NOT_FOUND, so the same code only
     * has a meaning once the caller knows which group of codes a response uses.
     */
    public static final String state_SessionExpiredString = "6";

    static {
        returnStateSession = state_SessionExpiredString;
        ReturnCode = "returnCode";
        ReturnDesc = "returnDesc";
    }

    /**
     * This string group reuses small numbers from the State_ group ("1" and "6" appear in both),
     * so a code is only meaningful within the reply that produced it.
     */
    public static final String PARAMETER_ERROR = "1";
    public static final String USER_NOT_FOUND = "6";
    public static final String CLIENTID_ALREADY_EXIST = "7";
    public static final String PASSWORD_ERROR = "8";
    public static final String PATH_ERROR = "9";
    public static final String UNKNOWN_ERROR = "10";
    public static final String DATA_ERROR = "11";
    public static final String DIR_NOT_ALLOWED_DELETE = "12";
    public static final String DIR_NOT_ALLOWED_RENAME = "13";
    public static final String DIR_NOT_ALLOWED_MOVE = "14";
    public static final String SRCDIR_AND_DESTDIR_IS_SAME = "15";
    public static final String SRC_DERECTORY_NOT_EXIST = "16";
    public static final String DEST_DERECTORY_NOT_EXIST = "17";

    /**
     * These values are dotted service method names, not addresses, despite the _URL suffix on some
     * of the names below.
     */
    public static final String CREATE_CLIENT = "nsp.auth.createClient";
    public static final String FORGET_PWD = "nsp.auth.forgotPassword";
    public static final String RESET_PWD = "nsp.auth.resetPassword";
    public static final String UPDATE_PASSWORD = "nsp.auth.update";
    public static final String USER_INFO = "nsp.user.getInfo";

    public static final String MAKEDIR_URL = "nsp.vfs.mkfile";
    public static final String COPYFILE_URL = "nsp.vfs.copyfile";
    public static final String MOVEFILE_URL = "nsp.vfs.movefile";
    public static final String RMFILES_URL = "nsp.vfs.rmfile";
    public static final String RENAMEFILE_URL = "nsp.vfs.setattr";
    /**
     * Has the same value as GET_FILE_INFO further down, so the two are interchangeable.
     */
    public static final String FILE_ATTR = "nsp.vfs.getattr";
    public static final String UPLOAD_FILE = "nsp.vfs.upauth";
    public static final String CREATELINK_URL = "nsp.vfs.link.create";
    public static final String DELETELINK_URL = "nsp.vfs.link.delete";
    public static final String FILE_NOT_EXIST = "18";
    public static final String PARENT_DERECTORY_NOT_EXIST = "19";
    public static final String DEST_DIR_ALREADY_EXIST = "20";
    public static final String DEST_FILE_ALREADY_EXIST = "21";
    public static final String NET_DISK_OPERATION_FAIL = "22";
    public static final String NEED_INPUT_CAPTCHA = "23";
    public static final String CAPTCHA_ERROR = "24";
    public static final String FILE_VERSION_CONFLICT = "25";
    public static final String RESOURCE_NOT_EXIST = "26";
    /**
     * The value "5" is also used by State_NoDeviceToken.
     */
    public static final String CAPTCHA_NOT_GET = "5";
    /**
     * The query string ends with an empty v= parameter, so a value has to be appended before the
     * address is used.
     */
    public static final String UPDATE_CHECK_URL1 = "http://sync.example/app/pc/update.xml?u=0.0.0.0&p=dbank_android_client_2_0&v=";

    public static final String SHARE_FAILURE = "27";
    public static final String OPERATION_ALREADY_HANDLE = "28";
    public static final String ILLEGAL_ACCOUNT = "29";

    public static final String LOGOUT_URL = "http://sync.example/app/pc/logout.php";

    /**
     * The values "4" and "3" repeat State_InterfacesAuthenticateFail and State_AuthenticateFail.
     */
    public static final String SPACE_INSUFFICIENT = "4";
    public static final String FILESIZE_LIMIT = "3";

    /**
     * Ends with a slash, so anything appended to it should not start with one.
     */
    public static final String PREFIX_LINK_URL = "http://dl.example/";

    public static final int SPACE_LARGE_OF_MAX = 206;
    public static final int FILE_LENGTH_EXCE = 207;
    public static final int FILE_NAME_LENGTH_TOO_LONG_OF_MAX = 208;
    public static final int UPLOAD_FILE_AUTH_INVALID = 209;
    public static final int UPLOAD_FILE_LARGE_OF_MAX = 205;
    public static final int USED_COUNTS_TO_MAX = 7;
    public static final int USED_TOO_FAST = 8;
    /**
     * These link-creation codes sit far above the other small int codes, so they cannot collide
     * with them.
     */
    public static final int CREATE_LINK_NO_FILE = 10051;
    public static final int CREATE_LINK_NO_NICKNAME = 10052;
    public static final int CREATE_LINK_FAIL = 10053;
    public static final String GET_FILE_INFO = "nsp.vfs.getattr";
    /**
     * The last path segment keeps non-ASCII characters unescaped.
     */
    public static final String GET_MYNETDISK_DOWNLOAD_URL = "http://sync.example/vdisk/我的网盘";
    public static final String GET_BITMAP_RESIZE = "nsp.vfs.fpe.image.resize";
    public static final String DBANK_DELIVER = "nsp.vfs.deliver.deliver";
    public static final String GETDOWNLOAD_INFO_URL = "http://sync.example/vdisk";

    public static final int ERROR_CODE_PARENT_DIR_NOT_EXIST = 101;
    public static final int ERROR_CODE_SRC_FILE_NOT_EXIST = 102;
    public static final int ERROR_CODE_DEST_FILE_NOT_EXIST = 103;
    public static final int ERROR_SESSION = 104;
    public static final int ERROR_CODE_LACK_PARAM = 201;
    public static final int ERROR_CODE_URL_MD5_ERROR = 202;
    public static final int ERROR_CODE_DEST_SAME_FILE = 301;
    public static final int ERROR_CODE_DEST_SAME_DIR = 302;
    public static final int ERROR_CODE_DELETE_FILE_NOT_EXIST = 204;
    public static final int ERROR_CODE_LACK_DIR_ROOT = 401;
    public static final int ERROR_CODE_SYSTEM_DIR_ROOT = 402;
    public static final int ERROR_CODE_UNKOWN_ERROR = 999;
    public static final int ERROR_CODE_ENV_ERROR = 888;

    /**
     * Several of these int codes have String twins below with the same digits, such as 9006 and
     * "9006", and 9003 also has PARAMETER_ERROR_STRING. Compare with whichever type the response
     * field carries.
     */
    public static final int GET_USER_ERROR = 9002;
    public static final int DEST_PATH_NOT_EXIST = 9006;
    public static final int SRC_FILE_NOT_EXIT = 9005;
    public static final String Dest_Path_NotExist = "9006";
    public static final String SRC_File_NotExist = "9005";
    public static final String Directory_NotExist = "9009";

    /**
     * Same number as the String Directory_NotExist.
     */
    public static final int DIRECTORY_ATTRIBUTE_INFO_NOT_EXIST = 9009;
    public static final int INIT_USER_INTERNAL_ERROR = 9007;
    public static final int INTERNAL_ERROR = 9008;
    public static final int NO_PREMISSION_ACCESS_PATH = 9004;
    public static final int PARAMETER_ERROE = 9003;
    public static final int INIT_NSP_VFS_ERROR = 9001;

    /**
     * These codes run in one unbroken sequence from 8051 to 8060.
     */
    public static final int ERROR_CODE_INVALID_PARAM = 8051;
    public static final int ERROR_CODE_DATA_NOT_FOUND = 8052;
    public static final int ERROR_CODE_DATA_ERROR = 8053;
    public static final int ERROR_CODE_UNSUPPORTED_FILE_FORMAT = 8054;
    public static final int ERROR_CODE_MAKE_FILE_ERROR = 8055;
    public static final int ERROR_CODE_DELIVER_FAILED = 8056;
    public static final int ERROR_CODE_FILE_INFO_ERROR = 8057;
    public static final int ERROR_CODE_ACCESSORIES_NOT_FOUND = 8058;
    public static final int ERROR_CODE_NO_PERMISSION = 8059;
    public static final int ERROR_CODE_QUERY_COUNT_ERROR = 8060;
}
