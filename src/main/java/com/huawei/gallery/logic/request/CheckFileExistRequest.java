/*
 * Builds a request whose body is only the common parameters GetHttpParams returns for the current
 * activity; parseJSONResponse ignores the reply and always returns false.
 */
package com.huawei.gallery.logic.request;

import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.util.GetHttpParams;

import org.json.JSONObject;

public class CheckFileExistRequest extends JSONRequest {

    private static final String TAG = "UploadAuthRequest";

    public String msg_body = null;

    public String files = null;

    public CheckFileExistRequest(String interfaceUrl) {
        super(interfaceUrl, false);
    }

    @Override
    protected boolean parseJSONResponse(JSONObject jsonObject) {

        return false;

    }

    @Override
    protected void appendMainBody() {

        // Assignment replaces map outright, so any entries it held before are discarded.
        map = GetHttpParams.getCommParams(FusionField.currentActivity);

    }

}
