/*
 * Looks up the download url and size of one file stored under /Netdisk/ and hands them to a
 * DownloadFileRequest. appendMainBody builds the request from the common parameters plus a
 * one-path files list and the fields to return. parseJSONResponse passes certain return codes to
 * the handler as message 1002, starts the download from the first successList entry, and reports
 * error 9005 to the download request when failList is non-empty or parsing fails. Connection
 * errors go to the same download request, and fileInfo must be set before the body is built
 * because it becomes the requested path.
 */
package com.huawei.gallery.logic.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvitro.android.tools.log.LogX;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.util.Argument;
import com.huawei.hidisk.util.GetHttpParams;
import com.huawei.hidisk.util.JSONKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileInfoRequest extends JSONRequest {
	
	/**
	 * The download this lookup feeds. It stays null with the handler constructor, so results then
	 * reach only the handler.
	 */
	DownloadFileRequest downReq;
	/**
	 * Path relative to /Netdisk/; left empty, the request asks for "/Netdisk/" itself.
	 */
	private String fileInfo = "";
	
	public String getFileInfo() {
		return fileInfo;
	}
	public void setFileInfo(String _fileInfo) {

		fileInfo = _fileInfo; 
	}
	public GetFileInfoRequest(Handler handler, String httpRequestUrl, boolean cacheable) {
		super(handler, httpRequestUrl, false);
	}

	/**
	 * Ties the lookup to reqItem, so a parsed url, parse errors and connection errors are all
	 * routed to that download.
	 */
	public GetFileInfoRequest(DownloadFileRequest reqItem, String httpUrl) {
		super(httpUrl, false);
		downReq = reqItem;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject jsonObj) {
		try {
			// A response with no return code counts as "1", which is one of the codes forwarded to
			// the handler below.
			String retCode = jsonObj.has(JSONKeys.ReturnCode) ? jsonObj.getString(JSONKeys.ReturnCode) : "1";
			Log.i("GetFileInfoRequest:", "parseJSONResponse-->" + jsonObj.toString());
			// These return codes are passed on to the handler as message 1002
			if ("1".equalsIgnoreCase(retCode) || "3".equalsIgnoreCase(retCode)|| "4".equalsIgnoreCase(retCode)
					||"9003".equalsIgnoreCase(retCode) ||"6".equalsIgnoreCase(retCode)||"9009".equalsIgnoreCase(retCode) || "9005".equalsIgnoreCase(retCode)
					|| "9006".equalsIgnoreCase(retCode)) {
				if (handler != null) {

					// arg1 carries fusionCode and obj carries the raw response text, so the
					// receiver can parse it again.
					Message msg = handler.obtainMessage(1002, fusionCode, 0, jsonObj
							.toString());

					handler.sendMessage(msg);
				}
			}
			// Only the first successList entry is used. Its url and size start the download, and a
			// missing url or size throws JSONException, which fails the download below.
			if(jsonObj.has("successList")){
				Log.i("GetFileInfo", "hasSuccesslist");
				JSONArray successList = jsonObj.getJSONArray("successList");
				Log.e("GetFileInfoRequest", "newAppArray.length() = " + successList.length());
				if (successList.length() > 0) {
					JSONObject jobj = successList.getJSONObject(0);
					if(jobj != null){
							if(downReq != null){
							String downUrl = jobj.getString("url");
							String size = jobj.getString("size");
							Log.i("GetFileInfoRequest", "startDownload!");
							downReq.startDownload(downUrl, Long.parseLong(size));
							}
					}
				}
				
			}
			// This check runs after successList is handled, so a response holding both lists can
			// start a download and then also report 9005.
			if(jsonObj.has(FusionField.FAILLIST) && jsonObj.getJSONArray(FusionField.FAILLIST).length() != 0
					&& downReq != null){
				downReq.onError(9005, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.gc();
			if (downReq != null) {
				downReq.onError(9005, "");
			}
		}
		// Returns true even after a JSONException; failures reach the caller only through
		// downReq.onError.
		return true;
	}
    @Override
    public void onConnError(int errcode, String errmsg) {
    	LogX.trace("GetFileInfoRequest", "onConnError " + httpRequestUrl + errmsg);
    	if (downReq != null) {
			downReq.onConnError(errcode, errmsg);
		}
    }
	@Override
    protected void appendMainBody() {
		// The response's url and size are the two fields parseJSONResponse reads back.
		JSONArray jsonArrayFileds = new JSONArray();
		jsonArrayFileds.put("md5");
		jsonArrayFileds.put("url");
		jsonArrayFileds.put("size");
		jsonArrayFileds.put("createTime");
		JSONArray jsonArray = new JSONArray();
		jsonArray.put("/Netdisk/" + fileInfo);
		// map is replaced, not added to. For fileInfo "a/b.jpg" the files list holds the single
		// path "/Netdisk/a/b.jpg".
		map = GetHttpParams.getCommParams(FusionField.currentActivity);
		map.put(Argument.FILES, jsonArray.toString());
		map.put("fields", jsonArrayFileds.toString());
		JSONHeader = Argument.IfBeans.Getattribute;
    }

}
