/*
 * Copies fields from upload-server JSON responses into a caller-supplied UploadInfo, changing and
 * returning that same object, and judges a success/fail list response as a Boolean. Each method
 * first runs the brace check in isJSONFormat, then parses with org.json and turns a JSONException
 * into DataSourceException, so callers handle one checked type. The block and quick parsers keep
 * nsp_upcmd and nsp_fid from earlier calls when a response omits them, then branch on the
 * resulting command. Their outcome therefore depends on what earlier calls stored in the same
 * UploadInfo.
 */
package com.huawei.comm.upload.utils;

import com.huawei.comm.upload.network.ArgumentKeys;
import com.huawei.comm.upload.pojos.UploadInfo;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.exceptions.DataSourceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataJSONChanger {

	private static String State_OK = "0";
	private static String State_AuthenticateFail = "3";
	private static String State_ServiceBusy = "1";

	private static String Key_NSP_UPCMD = "nsp_upcmd";
	private static String Key_NSP_FID = "nsp_fid";
	private static String Key_NSP_UPSTAT = "nsp_upstat";
	private static String Key_NSP_RANGE = "nsp_range";
	private static String Key_NSP_PATH = "nsp_path";
	private static String Key_NSP_FSTAT = "nsp_fstat";

	private static String Vlalue_REQTBLK = "REQTBLK";
	private static String Vlalue_UPSTAT = "UPSTAT";

	/**
	 * 解析应用服务器返回的上传信息
	 * 
	 * @param result
	 * @param info
	 * @return UploadInfo
	 * @throws DataSourceException
	 */
	public static UploadInfo changJSON2UploadInfo4AppServer(String result, UploadInfo info) throws DataSourceException {
		
		if (!isJSONFormat(result))// 判断返回的是不是JSON串
		{
			throw new DataSourceException("Json Exception!");
		}

		try {
			JSONObject responseObject = new JSONObject(result);
			if (!responseObject.has(JSONKeys.ReturnCode)) { // 如果返回的JSON串中没有[returncode]键值，说明JSON串有异常
				// 以Exception的形式抛出
				throw new DataSourceException("changeJSON2UpdataInfo: JSON String has no [returnCode]");
			} else {
				String state = responseObject.getString(JSONKeys.ReturnCode);

				if (!JSONKeys.ReturnStateOK.equalsIgnoreCase(state)) {
					// If ReturnDesc is also missing, getString throws JSONException while this
					// message is built, so the caller sees "Json Exception!" instead.
					throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + state + "; returnDesc = " + responseObject.getString(JSONKeys.ReturnDesc));
				}
				
				String namespace = "nsp_tapp";
				String secret = "secret";
				String token = "nsp_tstr";
				String timeStamp = "nsp_tver";
				String url = "nsp_host";
				String totalsize = "nsp_fize";
				// Each key below is copied only when present, so an absent key leaves whatever
				// value info already held; the value under "nsp_fize" goes to nsp_fsize.
				String[] key = {namespace,secret,token,timeStamp,url,totalsize};

				//保存应用服务器返回的所有Key
				if(responseObject.has(key[0])){
					info.nsp_tapp= responseObject.getString(key[0]);
				}
				System.out.println("nsp_tapp ===>" + info.nsp_tapp);
				
				if(responseObject.has(key[1])){
					info.secret= responseObject.getString(key[1]);
				}
				
				if(responseObject.has(key[2])){
					info.nsp_tstr= responseObject.getString(key[2]);
				}
				
				if(responseObject.has(key[3])){
					info.nsp_tver= responseObject.getString(key[3]);
					
				}
				
				if(responseObject.has(key[4])){
					info.nsp_host= responseObject.getString(key[4]);
				}
				
				if(responseObject.has(key[5])){
					info.nsp_fsize= responseObject.getString(key[5]);
				}
				

			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.gc();
			throw new DataSourceException("Json Exception!");
		}

		return info;
	}

	
	/**
	 * 初始化上传分片获取的JSON
	 * 
	 * @param uploadInfo
	 * @param jsonStr
	 * @return
	 * @throws DataSourceException
	 */
	public static UploadInfo changeJSON2InitUpdataInfo(UploadInfo uploadInfo, String jsonStr) throws DataSourceException {
		if (!isJSONFormat(jsonStr)) {
			throw new DataSourceException("Not Json Formate");
		} else {
			try {
				JSONObject jsonobject = new JSONObject(jsonStr);

				// 保存返回的所有Key
				String[] keysArray = { "nsp_upcmd", "nsp_fid", "nsp_range", "nsp_upstat", "nsp_turl", "nsp_tcon" };
				// Unlike the other parsers, every field below is overwritten, so a key missing
				// from the response clears that field to null.
				uploadInfo.nsp_upcmd = jsonobject.has(keysArray[0]) ? jsonobject.getString(keysArray[0]) : null;
				uploadInfo.nsp_fid = jsonobject.has(keysArray[1]) ? jsonobject.getString(keysArray[1]) : null;
				uploadInfo.nsp_range = jsonobject.has(keysArray[2]) ? jsonobject.getString(keysArray[2]) : null;
				uploadInfo.nsp_upstat = jsonobject.has(keysArray[3]) ? jsonobject.getString(keysArray[3]) : null;
				uploadInfo.nsp_turl = jsonobject.has(keysArray[4]) ? jsonobject.getString(keysArray[4]) : null;
				uploadInfo.nsp_tcon = jsonobject.has(keysArray[5]) ? jsonobject.getString(keysArray[5]) : null;
				uploadInfo.nsp_path = jsonobject.has(Key_NSP_PATH) ? jsonobject.getString(Key_NSP_PATH) : null;

				return uploadInfo;

			} catch (JSONException e) {
				e.printStackTrace();
				System.gc();
				throw new DataSourceException("Json Exception!");

			}
		}
	}

	/**
	 * 修改分片上传块返回的JSON字段值
	 * 
	 * @param destInfo
	 * @param jsonStr
	 * @return
	 * @throws DataSourceException
	 */
	public static UploadInfo changeJSON2BlkUpdataInfo(UploadInfo destInfo, String jsonStr) throws DataSourceException {
		if (!isJSONFormat(jsonStr)) {
			throw new DataSourceException("Json Exception!");
		}
		try {
			JSONObject objTmp = new JSONObject(jsonStr);
			if (objTmp.has(Key_NSP_UPCMD)) { // 去掉"key"，只添加"value"
				destInfo.nsp_upcmd = objTmp.getString(Key_NSP_UPCMD);
			}
			if (objTmp.has(Key_NSP_FID)) { // 去掉"key"，只添加"value"
				destInfo.nsp_fid = objTmp.getString(Key_NSP_FID);
			}
			// nsp_fstat is reset on each call: it takes this response's nsp_upstat, or null when
			// that key is missing.
			destInfo.nsp_fstat = objTmp.has(Key_NSP_UPSTAT) ? objTmp.getString(Key_NSP_UPSTAT) : null;

			// Branches on nsp_upcmd after the merge above, so a response without nsp_upcmd reuses
			// the command from an earlier call; a null command matches neither branch.
			if (ArgumentKeys.UpCmd.REQTBLK.equalsIgnoreCase(destInfo.nsp_upcmd)) {
				// nsp_fid was already copied when present, so this line only changes anything when
				// the key is absent, where it clears nsp_fid to null.
				destInfo.nsp_fid = objTmp.has(Key_NSP_FID) ? objTmp.getString(Key_NSP_FID) : null;
				destInfo.nsp_range = objTmp.has(Key_NSP_RANGE) ? objTmp.getString(Key_NSP_RANGE) : null;
				destInfo.nsp_upstat = objTmp.has(Key_NSP_UPSTAT) ? objTmp.getString(Key_NSP_UPSTAT) : null;
				// Here nsp_fsize comes from "nsp_size", not the "nsp_fize" key read from the
				// app-server response, and it defaults to "0".
				destInfo.nsp_fsize = objTmp.has("nsp_size") ? objTmp.getString("nsp_size") : "0";

			} else if (ArgumentKeys.UpCmd.UPSTAT.equalsIgnoreCase(destInfo.nsp_upcmd)) {
				destInfo.nsp_path = objTmp.has(Key_NSP_PATH) ? objTmp.getString(Key_NSP_PATH) : null;
				destInfo.nsp_fsize = objTmp.has("nsp_size") ? objTmp.getString("nsp_size") : "0";

				// This response's state (nsp_fstat, set above) decides; only "FIN" counts the whole
				// size as uploaded.
				if ("FIN".equalsIgnoreCase(destInfo.nsp_fstat)) {
					// Integer.valueOf parses the decimal string, e.g. "1048576" gives 1048576; a
					// value outside the int range or not a number throws NumberFormatException,
					// which the JSONException catch does not handle.
					destInfo.uploaded = Integer.valueOf(destInfo.nsp_fsize);
				} else {
					destInfo.uploaded = 0;
				}

			}

			return destInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			System.gc();
			throw new DataSourceException("Json Exception!");
		}

	}

	/**
	 * 修改秒传多介质返回的JSON
	 * 
	 * @param destInfo
	 * @param jsonStr
	 * @return
	 * @throws DataSourceException
	 */
	public static UploadInfo changeJSON2QuickUpdataInfo(UploadInfo destInfo, String jsonStr) throws DataSourceException {

		System.out.println("ChangeJSON2QuickUpdataInfo JSON ===>" + jsonStr);
		if (!isJSONFormat(jsonStr)) {
			throw new DataSourceException("Json Exception!");
		}
		try {
			JSONObject objTmp = new JSONObject(jsonStr);

			if (objTmp.has(Key_NSP_UPCMD)) { // 去掉"key"，只添加"value"
				destInfo.nsp_upcmd = objTmp.getString(Key_NSP_UPCMD);
			}
			if (objTmp.has(Key_NSP_FID)) { // 去掉"key"，只添加"value"
				destInfo.nsp_fid = objTmp.getString(Key_NSP_FID);
			}
			

			// Unlike the block parser, this one never touches nsp_fsize or uploaded, and in the
			// REQTBLK case fills both nsp_upstat and nsp_fstat from the same nsp_upstat key.
			if (ArgumentKeys.UpCmd.REQTBLK.equalsIgnoreCase(destInfo.nsp_upcmd)) {
				
				destInfo.nsp_range = objTmp.has(Key_NSP_RANGE) ? objTmp.getString(Key_NSP_RANGE) : null;
				destInfo.nsp_upstat = objTmp.has(Key_NSP_UPSTAT) ? objTmp.getString(Key_NSP_UPSTAT) : null;
				destInfo.nsp_fstat = objTmp.has(Key_NSP_UPSTAT) ? objTmp.getString(Key_NSP_UPSTAT) : null;

			} else if (ArgumentKeys.UpCmd.UPSTAT.equalsIgnoreCase(destInfo.nsp_upcmd)) {
				// In the UPSTAT case nsp_fstat keeps its earlier value.
				destInfo.nsp_upstat= objTmp.has(Key_NSP_UPSTAT) ? objTmp.getString(Key_NSP_UPSTAT) : null;
				destInfo.nsp_path = objTmp.has(Key_NSP_PATH) ? objTmp.getString(Key_NSP_PATH) : null;

			}

			return destInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			System.gc();
			throw new DataSourceException("Json Exception!");
		}

	}

	/**
	 * 根据返回的JSON串中的成功/失败列表判断状态
	 * 
	 * @param stateStr
	 * @return Boolean
	 * @throws DataSourceException
	 */

	public static Boolean changeJSON2State(String stateStr) throws DataSourceException {
		// True only when SuccessList is non-empty and FailList is absent or empty; e.g. success
		// [a] with fail [x] gives false, and a response with neither key gives false.
		boolean mFlag = false;

		System.out.println("JSON ===>" + stateStr);
		if (!isJSONFormat(stateStr))// 判断返回的是不是JSON串
		{
			throw new DataSourceException("Not Full JSON Formate");
		} else {

			try {
				JSONObject jsonobject = new JSONObject(stateStr);
				String[] keysArray = { JSONKeys.AlbumOrPhotoInfoKeys.Name, JSONKeys.AlbumOrPhotoInfoKeys.Type };

				JSONArray array = new JSONArray();

				if (jsonobject.has(JSONKeys.SuccessList)) {

					// getJSONArray throws JSONException when the value is not an array, which
					// becomes DataSourceException below.
					array = jsonobject.getJSONArray(JSONKeys.SuccessList);
					
					if (array.length() > 0) {
						System.out.println("JsonArray Size OK==>" + array.length());
						mFlag = true;
					}
				}

				// Checked after the success list, so a non-empty fail list overrides an earlier
				// true.
				if (jsonobject.has(JSONKeys.FailList)) {
					array = jsonobject.getJSONArray(JSONKeys.FailList);
					if (array.length() > 0) {
						System.out.println("JsonArray Size NO ==" + array.length());
						mFlag = false;

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				System.gc();
				throw new DataSourceException("Something Wrong with JSON");
			}

			return mFlag;
		}
	}

	/**
	 * 判断字符串是否JSON串
	 * 
	 * @param json
	 * @return boolean
	 */
	private static boolean isJSONFormat(String json) {
		// Only the first and last characters are checked: null, " {}" with a leading space, or an
		// array "[...]" give false, while "{bad}" passes and fails later in JSONObject parsing.
		boolean isJSon = false;
		if (json != null) {
			if (json.startsWith("{") && json.endsWith("}")) {
				isJSon = true;
			}
		}
		return isJSon;
	}

}
