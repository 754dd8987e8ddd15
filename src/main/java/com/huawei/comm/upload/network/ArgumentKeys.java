/*
 * Gathers fixed strings in one place: the top-level constants are lowercase names that each begin
 * with "nsp_", and three nested classes hold further groups of string values.
 */
package com.huawei.comm.upload.network;

public class ArgumentKeys {
	public static final String Nsp_App = "nsp_app";
	public static final String Nsp_Ver = "nsp_ver";
	public static final String Nsp_Ts = "nsp_ts";
	public static final String Nsp_Key = "nsp_key";
	public static final String Nsp_Fmt = "nsp_fmt";
	public static final String Nsp_Tstr = "nsp_tstr";
	public static final String Nsp_Fid = "nsp_fid";
	public static final String Nsp_Range = "nsp_range";
	public static final String Nsp_Fsize = "nsp_fsize";
	public static final String Nsp_Fcon = "nsp_fcon";

	/**
	 * In UpCmd and UpState each constant's value is its own name spelled the same way, while in
	 * IfBeans the values are the lowercase forms of the names.
	 */
	public static class UpCmd {
		public static String REQTCON = "REQTCON";
		public static String REQTBLK = "REQTBLK";
		public static String UPSTAT = "UPSTAT";
	}

	public static class UpState {
		public static String FIN = "FIN";
		public static String RECV = "RECV";
		public static String NONE = "NONE";
	}

	public static class IfBeans {
		public static String Getparams = "getparams";
		public static String ADDALBUM = "addalbum";
	}

}
