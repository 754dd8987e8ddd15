/*
 * Base for HTTP requests whose body is built from a parameter map and whose outcome goes to an
 * Android Handler. getJSONResponse drives the sequence: the subclass fills map and JSONHeader in
 * appendMainBody, the default Accept header is added, and the subclass supplies a ConnectionTask.
 * The body is then encoded as URL-encoded key=value text for the two upload fusion codes, or as
 * the map's JSON wrapped under JSONHeader for all others. The task gets this object as its
 * callback, and the timeout and error callbacks forward failures as Handler messages tagged with
 * fusionCode.
 */
package com.huawei.gallery.logic.request;

import android.os.Handler;
import android.util.Log;

import com.lorvitro.android.service.data.StringUtil;
import com.lorvitro.android.tools.log.LogX;
import com.huawei.comm.services.connection.ConnectionTask;
import com.huawei.comm.services.connection.IHttpCallback;
import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class Request implements IHttpCallback {
    private static final String TAG = "=== Request ===";
    public String httpRequestUrl = null;
    public String JSONHeader;
    protected ConnectionTask connectTask;
    protected int fusionCode;
    /**
     * Created lazily by either setHeader; getJSONResponse calls setHeader() first, so it is
     * non-null there.
     */
    protected Hashtable<String, String> header = null;
    public Map<String, String> uploadparamsters = new TreeMap();
    public List<NameValuePair> paramsters = null;
    protected Handler handler;
    /**
     * Body parameters. The TreeMap keeps keys sorted, but subclasses may swap in a map of another
     * type.
     */
    public Map<String, String> map = new TreeMap();
    /**
     * The value 1 skips the connection timer in getJSONResponse; any other value sets
     * FusionField.timer.
     */
    private int httpType = 0;
    private boolean m_bSSL = false;

    protected TaskHandle taskhandle = null;

    protected abstract void appendMainBody();

    protected abstract ConnectionTask createConnectionTask(boolean bSSL);

    /**
     * Each map entry becomes a string-valued JSON field, e.g. {a=1} gives {"a":"1"}.
     */
    private static String convertStr2Json(Map<String, String> parameterMap) {
        JSONObject jsonObject = new JSONObject(parameterMap);

        return jsonObject.toString();
    }

    /**
     * Returns an empty string when either argument is null. Otherwise it wraps the JSON: bean x
     * and {"a":"1"} give {"x" : {"a":"1"}}.
     */
    private static String addIfBeansToJson(String beanName,
            String json) {
        if ((beanName == null) || (json == null)) {
            return "";
        }
        return "{\"" + beanName + "\" : " + json + "}";
    }

    public void setHttpType(int type) {
        this.httpType = type;
    }

    public Request(Handler handler, String interfaceUrl, boolean bSSL) {
        this.handler = handler;
        this.httpRequestUrl = interfaceUrl;
        this.m_bSSL = bSSL;
    }

    public Request(String interfaceUrl, boolean bSSL) {
        this.httpRequestUrl = interfaceUrl;
        this.m_bSSL = bSSL;
    }

    public void setHeader() {
        if (this.header == null) {
            this.header = new Hashtable();
        }
        this.header.put("Accept", "*/*");
    }

    public void setHeader(String key, String value) {
        if (this.header == null) {
            this.header = new Hashtable();
        }
        Log.d("setHeader", "setHeader-->key = " + key);
        Log.d("setHeader", "setHeader-->value = " + value);
        this.header.put(key, value);
    }

    /**
     * Builds an AccessToken header value with ClientID, Digest, Nonce and Created. Created is the
     * current millisecond time shifted right by 10 bits, i.e. divided by 1024, so 2048000 ms gives
     * 2000. Digest is getSignature(getSignature(SECRET + nonce) + Created), so the same time value
     * is both sent and signed.
     */
    public static String getNSPAuth() {
        StringBuffer nspAuth = new StringBuffer(
                "AccessToken");
        nspAuth.append(" ClientID=" + FusionField.CID);
        long times = System.currentTimeMillis() >> 10;

        nspAuth.append(", Digest="
                + getSignature(getSignature(new StringBuilder(
                        String.valueOf(FusionField.SECRET)).append(
                        FusionField.nonce).toString())
                        + times));
        nspAuth.append(", Nonce=" + FusionField.nonce);
        nspAuth.append(", Created=" + times);
        return nspAuth.toString();
    }

    /**
     * Delegates to StringUtil.MD5; every signature in these requests goes through here.
     */
    public static String getSignature(String string) {
        return StringUtil.MD5(string);
    }

    /**
     * Runs one request end to end and returns the handle from sendTaskReq. Any exception in these
     * steps is caught and reported through onConnError with code 0; the returned handle then keeps
     * its earlier value, which is null on first use. appendMainBody must run before the encoding
     * step because it fills map and JSONHeader.
     */
    public TaskHandle getJSONResponse() {
        try {
            appendMainBody();
            setHeader();
            this.connectTask = createConnectionTask(this.m_bSSL);
            Log.d(TAG, "now catete connection");
            // Upload codes send URL-encoded key=value text. Every other code sends JSON wrapped
            // under JSONHeader, and a null JSONHeader gives an empty body.
            if ((this.fusionCode == FusionCode.INIT_UPLOAD) || (this.fusionCode == FusionCode.FILE_UPLOAD)) {
                this.connectTask.Jsondata = convertMap2String(this.map);
                Log.d("Request", "getJSONResponse-->convertMap2String(map) = "
                        + this.map.keySet());
            } else
                this.connectTask.Jsondata = addIfBeansToJson(this.JSONHeader,
                        convertStr2Json(this.map));
            Log.d(
                    TAG,
                    "Request-->getJSONResponse-->connectTask.Jsondata = "
                            + this.map.keySet());
            this.connectTask.setRequestType(this.httpType);
            if (this.httpType != 1) {
                this.connectTask.setTimer(FusionField.timer);
            }
            this.connectTask.Setfusioncode(this.fusionCode);
            Log.d(TAG, "the header is :"
                    + this.header.values());
            // Upload requests get an extra Host header before the table is handed to the task.
            if ((this.fusionCode == FusionCode.INIT_UPLOAD) || (this.fusionCode == FusionCode.FILE_UPLOAD)) {
                this.header.put("Host", "upload.dbank.com");
                this.connectTask.setHeader(this.header);
            } else
                this.connectTask.setHeader(this.header);
            // Registers this object as the task's callback for timeouts, errors and data.
            this.connectTask.setRequestInfo(this);
            this.taskhandle = this.connectTask.sendTaskReq();
        } catch (Exception e) {
            e.printStackTrace();
            onConnError(0, e.toString());
        }
        return this.taskhandle;
    }

    /**
     * Keys are written as they are and only values are URL-encoded, with a & after every pair. A
     * TreeMap {a="x y", b="1"} gives a=x+y&b=1&, and an empty map gives an empty string.
     */
    private static String convertMap2String(Map<String, String> parameterMap) throws UnsupportedEncodingException {

        StringBuffer stringBuffer = new StringBuffer();
        Map.Entry entry;

        // The for-update clause appends the encoded value after the loop body has appended key=,
        // which keeps each pair in key=value order.
        for (Iterator iterator = parameterMap.entrySet().iterator(); iterator
                .hasNext(); stringBuffer.append(URLEncoder.encode(
                String.valueOf(entry.getValue()), "UTF-8")).append("&")) {
            entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            stringBuffer.append(key).append("=");
        }

        System.out.println("Parameter Send ==>" + parameterMap.keySet());
        return stringBuffer.toString();
    }

    /**
     * getJSONResponse must have created connectTask first; before that the field is null.
     */
    public void cancelRequestTask() {
        this.connectTask.cancelTask();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Posts NETWORK_TIMEOUT_ERROR with fusionCode as arg1 and the message as obj. Without a
     * handler it only logs.
     */
    public void onTimeOut(int code, String message) {
        LogX.trace(TAG, "onTimeOut " + this.httpRequestUrl
                + message);
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(FusionCode.NETWORK_TIMEOUT_ERROR,
                    this.fusionCode, 0, message));
        }
    }

    public void onConnError(int code, String message) {
        LogX.trace(TAG, "onConnError " + this.httpRequestUrl
                + message);
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(FusionCode.NETWORK_ERROR,
                    this.fusionCode, 0, message));
        }
    }

    /**
     * HTTP 503 maps to NETWORK_BUSY and any other code to NETWORK_ERROR; both carry fusionCode as
     * arg1.
     */
    public void onError(int code, String message) {
        if (this.handler != null) {
            if (code == HttpURLConnection.HTTP_UNAVAILABLE)
                this.handler.sendMessage(this.handler.obtainMessage(FusionCode.NETWORK_BUSY,
                        this.fusionCode, 0, message));
            else
                this.handler.sendMessage(this.handler.obtainMessage(FusionCode.NETWORK_ERROR,
                        this.fusionCode, 0, message));
        }
    }

    public void setFusionCode(int fusonCode) {
        this.fusionCode = fusonCode;
    }

}
