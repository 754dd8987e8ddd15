/*
 * Uploads a raw byte buffer and reports the server's JSON reply through the Handler. Callers set
 * the parameter map, boundary string, content and fusion code, then call getJSONResponse.
 * createConnectionTask wraps the content and boundary in a RequestTask, and onReceiveData decodes
 * the reply as UTF-8 JSON.
 */
package com.huawei.gallery.logic.request;

import android.util.Log;

import com.huawei.comm.services.connection.ConnectionTask;
import com.huawei.comm.services.connection.IRequestCallback;
import com.huawei.comm.services.connection.RequestTask;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends Request
  implements IRequestCallback
{
  protected String BOUNDARY;
  private byte[] data;
  public static String userAgent = "User-Agent: DBank/1.0.8.4,Channel=0001";

  /**
   * No handler is taken here, so setHandler must be called before a reply arrives, because
   * onReceiveData dereferences it.
   */
  public UploadRequest(String interfaceUrl)
  {
    super(interfaceUrl, false);
  }

  public void setRandom(String boundary)
  {
    this.BOUNDARY = boundary;
  }

  public void setHeader(Map<String, String> params)
  {
    this.map = params;
  }

  public void setContent(byte[] content)
  {
    this.data = content;
  }

  public void setFusionCode(int fusionCode)
  {
    this.fusionCode = fusionCode;
  }

  protected void appendMainBody()
  {
  }

  protected ConnectionTask createConnectionTask(boolean bSSL)
  {
    RequestTask uploadTask = new RequestTask(this, this.httpRequestUrl, FusionField.MAX_CONNECTION_TIMEOUT);
    uploadTask.setDataBuf(this.data);
    uploadTask.setRandomStr(this.BOUNDARY);
    return uploadTask;
  }

  public void onReceiveData(byte[] data)
  {
    try
    {
      JSONObject jsonBody = convertToJSON(data);
      Log.d("JSONRequest", "onreceivedata-->jsonBody =" + jsonBody);
      // Posts RETURN_JSONOBJECT with fusionCode as arg1. obj is the JSONObject, or the string
      // "false" when the reply is null or not brace-delimited.
      if (jsonBody == null)
        this.handler.sendMessage(this.handler.obtainMessage(FusionCode.RETURN_JSONOBJECT, this.fusionCode, 0, "false"));
      else
        this.handler.sendMessage(this.handler.obtainMessage(FusionCode.RETURN_JSONOBJECT, this.fusionCode, 0, jsonBody));
    }
    catch (Exception e)
    {
      // Decoding and parsing errors also produce the "false" message, so the receiver sees a
      // single failure form.
      e.printStackTrace();
      System.gc();
      this.handler.sendMessage(this.handler.obtainMessage(FusionCode.RETURN_JSONOBJECT, this.fusionCode, 0, "false"));
    }
  }

  protected JSONObject convertToJSON(byte[] data)
    throws UnsupportedEncodingException, JSONException
  {
    Log.d("UploadRequest", "JSONORequest-->convertToJSON-->" + data);
    JSONObject jsonObject = null;
    if (data != null)
    {
      String str = new String(data, "UTF-8");
      // Text that is not an object, such as [1], is only logged and yields null.
      if (!isJSONFormat(str))
        Log.d("drc,", "!isJSONFormat=" + str);
      else
      {
        jsonObject = new JSONObject(str);
        Log.d("UploadRequest", "json is :" + jsonObject);
      }
    }
    return jsonObject;
  }

  private static boolean isJSONFormat(String string)
  {
    // Checks only the trimmed first and last characters, so text like {x} passes here, then fails
    // in the JSONObject constructor and ends in the "false" message.
    return (string != null) && (string.trim().startsWith("{")) && (string.trim().endsWith("}"));
  }
}
