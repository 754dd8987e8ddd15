/*
 * String constants naming the keys of JSON results, with one nested class per kind of payload:
 * share, album or photo, file list, mail, storage, update and create-file keys, plus common result
 * keys at top level. The same literal appears in several classes, for instance "url" in six of
 * them, so pick a key from the class of the payload being built.
 */
package com.huawei.hidisk.util;

public class JSONKeys {
	/**
	 * ReturnStateOK ("0") and returnStateSession ("6") hold code values, not key names like the
	 * other top-level fields.
	 */
	public static String ReturnStateOK = "0";
	public static String RESULT = "result";
	public static String returnStateSession = "6";
	public static String ReturnCode ="returnCode";
	public static String ReturnDesc ="returnDesc";
	public static String List = "list";
	public static String ChildList = "childList";
	public static String SuccessList = "successList";
	public static String FailList = "failList";

	public static final class ShareInfoKeys {
		public static String Url = "url";
	}
	
	
	public static final class ShareInfoListKeys {
		public static String Name = "name";
		public static String Url = "url";
		public static String LinkUrl = "linkurl";
		public static String StartTime = "startTime";
		public static String EndTime = "endTime";
		public static String AccessTimes = "accessTimes";				
	}
	
	public static final class AlbumOrPhotoDeleteKeys {
		
	}
	
	public static final class AlbumOrPhotoInfoKeys {
		public static String Type = "type";
		public static String Name = "name";
		public static String Path = "path";
		public static String Size = "size";
		public static String Url = "url";
		public static String CreateTime = "createTime";
		public static String ModifyTime = "modifyTime";
		public static String AccessTime = "accessTime";
		public static String Md5 = "md5";
		public static String Space = "space";
		public static String FileCount = "fileCount";
		public static String DirCount = "dirCount";
	}
	
	public static class FileListKeys {
		public static String Type = "type";
		public static String Name = "name";
		public static String Size = "size";
		public static String Url = "url";
		public static String CreateTime = "createTime";
		public static String ModifyTime = "modifyTime";
		public static String AccessTime = "accessTime";
		public static String Md5 = "md5";
		
		/**
		 * IsShare is the only key in this class that AlbumOrPhotoInfoKeys does not also define.
		 */
		public static String IsShare = "isShare";
		
	}
	
	
	/**
	 * json shortcut keys
	 * 
	 *
	 */
	public static final class PhotoShortcutKeys {
		
		public static String BreviaryUrl = "breviaryUrl";
		public static String Path = "path";
		
	}
	
	
	public static class AlbumOrPhotoMetadataKeys{
		
	}
	
	/**
	 * 邮件分享信息的数据格式
	 *
	 */
	
	public static final class MailShareInfoKeys {
		/**
		 * The field is named Email, but its value is "url", the same string as the Url keys in the
		 * other share and list classes.
		 */
		public static String Email = "url";
	}
	
	/***
	 * 邮件中显示全部链接
	 *
	 */
	public static final class MailLinkKeys
	{
		/**
		 * These fields repeat the top-level ReturnCode, ReturnDesc and List strings as separate
		 * fields, so reassigning one copy leaves the other unchanged.
		 */
		public static String ReturnCode = "returnCode";
		public static String ReturnDesc = "returnDesc"; 
		public static String List = "list";
		public static String Name = "name";
		public static String Type = "type";
		public static String BreviaryUrl = "breviaryUrl";
		public static String Url = "url";
		 
		
	}
	/**
	 * StoreState keys
	 * 
	 *
	 */
	public static final class StoreKeys {
		
		public static String Total = "total";
		public static String Used = "used";
		public static String Free = "free";
		
	}
	
	/**
	 * UpdateState Keys
	 * 
	 *
	 */
	public static final class UpdataKeys {
		
		/**
		 * Nsp_App and Nsp_Tstr hold the same strings as ArgumentKeys.Nsp_App and
		 * ArgumentKeys.Nsp_Tstr but are separate fields.
		 */
		public static String  Nsp_App = "nsp_app";
		public static String Secret = "secret";
		public static String Nsp_Tstr = "nsp_tstr";
		
	}
	
	/**
	 * Create file param key
	 * 
	 *
	 */
	
	public static class FilesCreateKeys{
	
		public static String Name = "name";
		public static String Type = "type";
		
	}

}
