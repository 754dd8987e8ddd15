/*
 * Sends a path and a file-info string using the ADDALBUM header, and forwards the server's JSON
 * reply as text to the inherited handler. appendMainBody rebuilds the inherited parameter map from
 * common upload parameters plus path and files. parseJSONResponse then posts the response text
 * under a message code chosen by fusionCode and the return code.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.fusion.SystemConfig;
import com.huawei.hidisk.util.Argument;
import com.huawei.hidisk.util.ArgumentKeys;
import com.huawei.hidisk.util.GetHttpParams;
import com.huawei.hidisk.util.JSONKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeDirRequest extends JSONRequest {
    private static final String TAG = "=== MakeDirRequest ===";
    public String msg_body = null;
    /**
     * Defaults to an empty string, so the files parameter is sent even when setFileInfo is never
     * called.
     */
    private String fileInfo = "";
    private String rootfs = "/";
    /**
     * Set by callers before appendMainBody, which rewrites it in place.
     */
    public String path = null;
    private Context mContext = null;

    public MakeDirRequest(Context cx,Handler handler, String url) {
        super(handler, url, false);
        mContext = cx;
    }

    public MakeDirRequest(Handler handler, String url) {
        super(handler, url, false);
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setRootfs(String rfs) {
    	rootfs = rfs;
    }

    @Override
    protected void appendMainBody() {
    	// Replaces the map on each call, so earlier parameters are not carried over.
    	map = GetHttpParams.getUploadCommParams(FusionField.currentActivity);
    	// A null path is sent as it is; any other without its /Netdisk/ root.
    	if(path == null){
    		map.put("path",path);
    	}else{
    		String RootPath = "/Netdisk/";
    		// replace removes every occurrence, not only a leading one: "/Netdisk/photos" becomes
    		// "photos".
    		path = path.replace(RootPath, "");
    		 map.put("path", path);
    	}
        
        map.put(Argument.FILES, fileInfo);
        JSONHeader = ArgumentKeys.IfBeans.ADDALBUM;

    }
        
    /**
     * Always returns true. For MAKEFILE the whole body is posted. Otherwise a missing code
     * defaults to "1", listed error codes post under message 1002, and "0" posts only when a
     * success or fail list is present; any other code posts nothing.
     */
    @Override
    protected boolean parseJSONResponse(JSONObject jsObject) {
        try {
            String returnCode = "1";
        	if(fusionCode == FusionCode.MAKEFILE){
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,
                        jsObject.toString()));
        	}else{
                if (jsObject.has(SystemConfig.ReturnCode)) {
                    returnCode = jsObject.getString(SystemConfig.ReturnCode);
                }
                if ("1".equalsIgnoreCase(returnCode)
                        || "3".equalsIgnoreCase(returnCode)
                        || "4".equalsIgnoreCase(returnCode)
                        || "9003".equalsIgnoreCase(returnCode)
                        ||"6".equalsIgnoreCase(returnCode)
                        ||"9009".equalsIgnoreCase(returnCode)
                        ||"9005".equalsIgnoreCase(returnCode)
                        ||"9006".equalsIgnoreCase(returnCode)) {

                handler.sendMessage(handler.obtainMessage(
                        1002, fusionCode, 0,
                        jsObject.toString()));
                }

                if ("0".equalsIgnoreCase(returnCode)) {
                    if (jsObject.has(JSONKeys.SuccessList)
                            || jsObject.has(JSONKeys.FailList)) {
                        handler.sendMessage(handler.obtainMessage(
                                FusionCode.RETURN_JSONOBJECT, fusionCode, 0,
                                jsObject.toString()));
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException from getString is swallowed, and the method still returns true.
            e.printStackTrace();
            System.gc();
        }
        return true;
    }

}
