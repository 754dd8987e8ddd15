/*
 * String constants used as protocol keys. They are grouped into nested holder classes for command,
 * state and interface names, with a set of nsp_ parameter names kept at top level. Callers reach
 * them by their qualified name, such as ArgumentKeys.UpCmd.REQTBLK.
 */
package com.huawei.hidisk.util;

public class ArgumentKeys
{	
	public static class UpCmd
	{
		public static String REQTBLK = "REQTBLK"; 
		public static String UPSTAT = "UPSTAT";
		public static String REQTCON = "REQTCON";
		
	}
	
	public static class UpState{
		
		public static String FIN = "FIN";
		public static String RECV = "RECV";
		public static String NONE = "NONE";
	}
	
	/**
	 * interface beans 
	 *
	 */
	public static class IfBeans
	{
		public static String MKFILE = "mkfile";//创建文件（夹）命令
		public static String ADDALBUM = "addalbum";//创建相册命令
		public static String Getparams = "getparams";
		
	}
	
	/**
	 * Unlike the fields of the nested holders, these top-level keys are final and cannot be
	 * reassigned.
	 */
	public static final String Nsp_Fmt = "nsp_fmt";
	public static final String Nsp_Fsize = "nsp_fsize";
	public static final String Nsp_Ts = "nsp_ts";
	public static final String Nsp_Ver ="nsp_ver"; 
	public static final String Nsp_Key = "nsp_key";
	public static final String Nsp_App ="nsp_app";
	public static final String Nsp_Fid = "nsp_fid";
	public static final String Nsp_Range = "nsp_range";
	public static final String Nsp_Tstr = "nsp_tstr";
	public static final String Nsp_Fcon = "nsp_fcon";
	
	
			
}
