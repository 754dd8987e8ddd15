/*
 * Receives raw response bytes through the IRequestCallback callback, decodes them as UTF-8 JSON
 * and dispatches on the inherited fusionCode to a handler for that operation. Most handlers read
 * the body's return code, which defaults to the busy value when the key is absent, and post
 * "false" for the busy and authentication-failure codes. Otherwise they call the subclass's
 * parseJSONResponse and post either "false" or the protected holder field the subclass filled.
 * Results go to the inherited handler as RETURN_JSONOBJECT messages, with fusionCode as arg1.
 * createConnectionTask wires this object in as the connection callback, and getKeyData builds a
 * signed key from request parameters.
 */
package com.huawei.gallery.logic.request;

import android.os.Handler;
import android.util.Log;

import com.huawei.comm.services.connection.ConnectionTask;
import com.huawei.comm.services.connection.IRequestCallback;
import com.huawei.comm.services.connection.RequestTask;
import com.huawei.gallery.datasource.parse.JSONChanger;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.pojos.StateInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONRequest extends Request implements IRequestCallback {
    // response code
    private String State_OK = "0";
    /**
     * Also the default return code when the body lacks the ReturnCode key, so a body without one
     * is reported as "false" by every Hanlde* method.
     */
    private String State_ServiceBusy = "1";
    /**
     * Together with State_ServiceBusy and State_InterfacesAuthenticateFail, this code makes each
     * Hanlde* method post "false" without calling parseJSONResponse.
     */
    private String State_AuthenticateFail = "3";
    private String EXPTION_Service = "Data is not JSON Format,Something worng with service!";
    private String State_InterfacesAuthenticateFail = "4";
    private JSONChanger jsonChanger;

    /**
     * Results are delivered through the Handler passed here.
     */
    public JSONRequest(Handler handler, String httpUrl, boolean bSSL) {
        super(handler, httpUrl, bSSL);
    }
       /**
        * Passes no Handler, yet onReceiveData and onAuthError send every result through handler,
        * so one must be available by the time a response arrives.
        */
       public JSONRequest(String httpUrl, boolean bSSL) {
        super(httpUrl, bSSL);
    }

    /**
     * Filled by a subclass's parseJSONResponse and posted by HanldeAlbumListReceiveData. If it is
     * still null after a successful parse, "false" is posted instead.
     */
    protected ListHolder<PhotoOrAlbumInfo> mAlbumListHolder = null;
    /**
     * Posted by HanldePhotoListReceiveData when non-null after a successful parse.
     */
    protected ListHolder<Photo> mPhotoListHolder = null;
    /**
     * Posted by HandleThumbnailUrlReceiveData when non-null after a successful parse.
     */
    protected ListHolder<BreviaryInfo> mThumbnailUrlListHolder = null;
    /**
     * Posted by HanldeAlbumAttributesData when non-null after a successful parse.
     */
    protected ListHolder<Album> mlbum = null;   
    /**
     * Shared by the set-attribute, new-album and remove-album handlers; each posts it when
     * non-null, so the subclass serving any of them must fill it.
     */
    protected ListHolder<StateInfo> mystate = null;
    protected ListHolder<StateInfo> mystate1 = null;
    protected ListHolder<StateInfo> myAlbumState = null;
    public Album album;
    public StateInfo state;
    public StateInfo myState;
    private static final String TAG = "CommonRequest";
    /**
     * Implementations return false to have "false" posted by the Hanlde* callers. Holder fields
     * are not reset here, so after this call they hold whatever the implementation leaves in them.
     */
    protected abstract boolean parseJSONResponse(JSONObject jsonObject)
            throws com.huawei.gallery.datasource.parse.JSONException;
    /**
     * Posts a String flag rather than parsed data. It posts "true" only when the return code is
     * none of 1, 3 or 4 and parseJSONResponse returns true. Example: a body whose code is "0" and
     * parses is posted as "true"; a body with no code key is treated as busy and posted as
     * "false".
     */
    private void HanldeAuthReceiveData(JSONObject jsonBody) {
        try {
            String returnCode = State_ServiceBusy;
            // The has check keeps getString from throwing JSONException on a missing key.
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                // Reached for code "0" and for any unlisted code, so unknown codes still go to the
                // subclass parser.
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(
                            FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
                }
                else{
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"true"));
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by parseJSONResponse, becomes "false", so the
            // receiver always gets exactly one message per call.
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false" ));
        }
    }

    /**
     * Success posts the mlbum holder object, while failure posts the String "false". Receivers of
     * RETURN_JSONOBJECT must therefore tell the outcome apart by the object's type.
     */
    private void HanldeAlbumAttributesData(JSONObject jsonBody) {
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                // The null check on mlbum runs only after parsing, so the subclass must assign
                // mlbum before returning true.
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }
               else if(mlbum==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               }
                else
                {
                    handler.sendMessage(handler.obtainMessage(
                FusionCode.RETURN_JSONOBJECT, fusionCode, 0, mlbum));
                }
            }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false" ));
        }
    }
   
    /********
     * albumChange
     * 
     * @param jsonBody
     ********/
    private void HanldeSetAlbumAttributesData(JSONObject jsonBody) {
        // Same return-code checks as the other handlers. On success it posts mystate, the holder
        // also used by the new-album and remove-album handlers.
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }
               else if(mystate==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               } else
                {
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                        fusionCode, 0, mystate));
                
                }
            }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }
    }

    /********
     * albumChange
     * 
     * @param jsonBody
     ********/
    private void HanldeGetNewAlbumData(JSONObject jsonBody) {
        // Identical in flow to HanldeSetAlbumAttributesData. The result is the mystate holder or
        // "false".
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }
               else if(mystate==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               } else
                {
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                        fusionCode, 0,mystate));
                }
            }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }
    }

    /********
     * albumChange
     * 
     * @param jsonBody
     ********/
    private void HanldeRemoveAlbumData(JSONObject jsonBody) {
        // Identical in flow to HanldeSetAlbumAttributesData. The result is the mystate holder or
        // "false".
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
                
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else 
            {
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }
               else if(mystate==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               } else
                {
                     handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                        fusionCode, 0, mystate));
                }
              
            }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }
    }

    /**
     * Success posts mAlbumListHolder, a list of PhotoOrAlbumInfo; every other outcome posts
     * "false".
     */
    private void HanldeAlbumListReceiveData(JSONObject jsonBody) {
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }else if(mAlbumListHolder==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               } else
                {
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,mAlbumListHolder));
                }
                }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }
    }

    /**
     * Success posts mPhotoListHolder; every other outcome posts "false".
     */
    private void HanldePhotoListReceiveData(JSONObject jsonBody) {
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }
               else if(mPhotoListHolder==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               } else
                {
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,mPhotoListHolder));
                }
            }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }
    }

    /**
     * Success posts mThumbnailUrlListHolder; every other outcome posts "false".
     */
    private void HandleThumbnailUrlReceiveData(JSONObject jsonBody) {
        try {
            String returnCode = State_ServiceBusy;
            if (jsonBody.has(JSONKeys.ReturnCode)) {
                returnCode = jsonBody.getString(JSONKeys.ReturnCode);
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_AuthenticateFail.equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else if (State_InterfacesAuthenticateFail
                    .equalsIgnoreCase(returnCode)) {
                handler.sendMessage(handler.obtainMessage(
                        FusionCode.RETURN_JSONOBJECT, fusionCode, 0,"false"));
            } else {
                if(!parseJSONResponse(jsonBody)){
                    handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                            fusionCode, 0,"false"));
               }
               else if(mThumbnailUrlListHolder==null){
                   handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                           fusionCode, 0,"false"));
               } else
                {
                    handler
                    .sendMessage(handler.obtainMessage(
                            FusionCode.RETURN_JSONOBJECT, fusionCode, 0,
                            mThumbnailUrlListHolder));
                }
                }
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }
    }

    /**
     * Entry point for the raw response body. If data is null or not brace-wrapped, "false" is
     * posted without reaching any operation handler.
     */
    @Override
    public void onReceiveData(byte[] data) {
        try {
            // step one : convert the data to json object
            JSONObject jsonBody = convertToJSON(data);
            // step two : parse the json response
            if (jsonBody != null) {
                // Only read by the 1033/1035/1038 branches.
                boolean parseResult = true;
                // fusionCode, set per request outside this class, decides both how the body is
                // checked and what object is posted.
                switch (fusionCode) {
                case FusionCode.AUTHCLIENT:
                    HanldeAuthReceiveData(jsonBody);
                    break;
                case FusionCode.GET_ATTRIBUTE:
                    HanldeAlbumAttributesData(jsonBody);
                    break;
                case FusionCode.SET_ATTRIBUTE:
                    HanldeSetAlbumAttributesData(jsonBody);
                    break;
                case FusionCode.GET_ALBUM:
                    HanldeAlbumListReceiveData(jsonBody);
                    break;
                case FusionCode.GET_PHOTO:
                    HanldePhotoListReceiveData(jsonBody);
                    break;
                case FusionCode.GET_THUMBNAILURL:
                    HandleThumbnailUrlReceiveData(jsonBody);
                    break;
                case FusionCode.GET_NEWALBUM:
                    HanldeGetNewAlbumData(jsonBody);
                    break;
                case FusionCode.REMOVE_ALBUM:
                    HanldeRemoveAlbumData(jsonBody);
                    break;
                // The three upload codes skip the return-code checks. On parse failure they post
                // the JSONObject itself rather than "false", and on success nothing is posted
                // here, so parseJSONResponse must send its own result.
                case FusionCode.UPLOAD_FILE:
                case FusionCode.FILE_UPLOAD:
                case FusionCode.INIT_UPLOAD:
                    parseResult = parseJSONResponse(jsonBody);
                    if(!parseResult){
                        handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                                fusionCode, 0,jsonBody));
                   }
                    break;
                // For any other code, parseJSONResponse alone decides what, if anything, is sent;
                // its return value is not acted on here.
                default:
                    parseResult = parseJSONResponse(jsonBody);
                    break;
                }

            } else {
                // convertToJSON returns null for null data or for text whose trimmed form is not
                // wrapped in braces.
                handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                        fusionCode, 0,"false"));
            }
        } catch (Exception e) {
            // Catches UnsupportedEncodingException and org.json JSONException from convertToJSON,
            // for example text like "{oops}" that passes the brace check but fails to parse.
            e.printStackTrace();
            System.gc();
            handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                    fusionCode, 0,"false"));
        }

    }

    /**
     * Authentication errors produce the same "false" message as parse failures, so the receiver
     * cannot tell them apart by the message object.
     */
    public void onAuthError(HttpResponse response) throws Exception {
        handler.sendMessage(handler.obtainMessage(FusionCode.RETURN_JSONOBJECT,
                fusionCode, 0,"false"));

    }

    /**
     * Registers this object as the RequestTask's IRequestCallback. If construction or SetIsSSL
     * throws, the exception is printed and null is returned, so callers must handle a null task.
     */
    @Override
    protected ConnectionTask createConnectionTask(boolean bSSL) {
        ConnectionTask ct = null;
        try {
            ct = new RequestTask(this, httpRequestUrl, FusionField.MAX_CONNECTION_TIMEOUT);
            ct.SetIsSSL(bSSL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ct;
    }
    //handle the server side response
    protected JSONObject convertToJSON(byte[] data)
            throws UnsupportedEncodingException, JSONException {
        String jsonStr = null;
        // Concatenating a byte[] logs the array's identity string, not its contents.
        Log.d(TAG, "JSONORequest" + "-->convertToJSON-->" + data);
        JSONObject json = null;
        if (data != null) {
           
            // The body is always decoded as UTF-8, regardless of any charset the response
            // declares.
            jsonStr = new String(data, "UTF-8");
            // Only a shape check on the trimmed text. Example: "  {\"a\":1}\n" passes, while "[1]"
            // fails and leaves json null.
            if (!isJSONFormat(jsonStr)) {
               Log.d("drc,","!isJSONFormat="+jsonStr);
            }else {
                // A malformed object throws JSONException, which propagates to onReceiveData's
                // catch.
                json = new JSONObject(jsonStr);
                Log.d(TAG, "json is :" + json.names());
            }
        }
        return json;
    }

    /**
     * Null, or text whose first and last non-whitespace characters are not { and }, yields false.
     */
    private static boolean isJSONFormat(String res) {
        if (res == null)
            return false;
        String trimRes = res.trim();
        if (trimRes.startsWith("{") && trimRes.endsWith("}"))
            return true;
        return false;
    }

    /**
     * Builds reqId followed by each name and value in list order, skipping nsp_key, then
     * upper-cases the getSignature result. Example: reqId "r" with a=1, nsp_key=x, b=2 signs
     * "ra1b2". Reordering the list changes the string, and a null value appends "null".
     */
    protected String getKeyData(String reqId, List<NameValuePair> lstNameValues) {
        StringBuffer check = new StringBuffer(reqId);
        for (NameValuePair nameValuePair : lstNameValues) {
            String k = nameValuePair.getName();
            if ("nsp_key".equals(k))
                continue;
            String v = nameValuePair.getValue();
            check.append(k).append(v);
        }
        return getSignature(check.toString()).toUpperCase();


    }

}
