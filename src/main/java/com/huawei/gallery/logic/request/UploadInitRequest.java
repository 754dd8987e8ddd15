/*
 * Sends a caller-supplied parameter map unchanged. appendMainBody adds nothing, so setHeader must
 * supply the map before sending.
 */
package com.huawei.gallery.logic.request;

import java.util.Map;

import org.json.JSONObject;

public class UploadInitRequest
extends JSONRequest
{
  private static final String TAG = "UploadInitRequest";
  public String msg_body = null;
  
  public UploadInitRequest(String interfaceUrl)
  {
    super(interfaceUrl, false);
  }
  
  protected void appendMainBody() {}
  
  public void setHeader(Map<String, String> params)
  {
    this.map = params;
  }
  
  /**
   * Always returns false; the reply is not parsed.
   */
  protected boolean parseJSONResponse(JSONObject json)
  {
    return false;
  }
}
