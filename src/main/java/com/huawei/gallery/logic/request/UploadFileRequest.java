/*
 * Requests the common upload parameters: the map is replaced with the parameters built for the
 * current activity and sent under the Getparams bean.
 */
package com.huawei.gallery.logic.request;

import android.util.Log;

import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.util.Argument;
import com.huawei.hidisk.util.GetHttpParams;

import org.json.JSONObject;

public class UploadFileRequest extends JSONRequest {

    private static final String TAG = "UploadAuthRequest";
    public String msg_body = null;

    public UploadFileRequest(String interfaceUrl) {
        super(interfaceUrl, false);
        Log.d("UploadFileRequest", "UploadFileRequest-->interfaceUrl = "
                + interfaceUrl);
    }

    protected void appendMainBody() {
        this.map = GetHttpParams.getUploadCommParams(FusionField.currentActivity);
        this.JSONHeader = Argument.IfBeans.Getparams;
    }

    /**
     * Always returns false; the response is not parsed here.
     */
    protected boolean parseJSONResponse(JSONObject json) {
        return false;
    }

}
