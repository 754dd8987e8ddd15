/*
 * Turns caller-supplied string maps into JSON requests for a remote album service and returns each
 * raw response body as a String. Each network request follows one path: convertStr2Json serialises
 * the map, addIfBeansToJson wraps it under an interface-name key, a host is picked from siteId by
 * combineAppServerHostName or combineUrl (or a fixed NetworkConfigs.URL value is used), and the
 * body is POSTed by sendRequest, sendRequestAlbum or sendAuthRequest. Several methods instead
 * return a bundled raw JSON resource when NetworkConfigs.JSONDataTest is set, which needs the
 * Context stored by getInstance. State shared across calls is the static singleton, that Context,
 * and NetworkConfigs.AppServerHostName, which combineAppServerHostName overwrites.
 */
package com.huawei.gallery.datasource.service;

import android.content.Context;
import android.util.Log;

import com.huawei.gallery.R;
import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.gallery.datasource.utils.IOUtils;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Instances come from getInstance; the protected constructor only calls Object's constructor and
 * sets no state.
 */
public class DataSourceProvider{

    /**
     * Created lazily: getInstance makes it on the first call and returns the same object on every
     * call after that.
     */
    private static DataSourceProvider dataSourceProvider=null;
    /**
     * Context from the most recent getInstance call; only the JSONDataTest branches read it, to
     * open raw resources, so getInstance must have run before those branches are reached.
     */
    private static Context mContext= null;
    /**
     * Has the same value as HttpURLConnection.HTTP_OK; sendAuthRequest compares against that
     * library constant rather than this field.
     */
    public  static  int Network_OK=200;

     protected DataSourceProvider() {
		super();
    }

     public static DataSourceProvider getInstance(Context context)
     {
        // Replaced on every call, even when the instance already exists, so resource lookups use
        // the Context of whoever called last.
        mContext= context;
        if(dataSourceProvider == null)
            dataSourceProvider = new DataSourceProvider();
        return dataSourceProvider;
    }
    /**
     * 请求相册或照片列表信息
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException 错误信息
     */
    public String queryAlbumOrPhotoList(Map<String,String> parameterMap,int siteId) throws NetworkException {
                // Wraps the map's JSON under the interface key; for example a map {uid=7} and key
                // K give {"K" : {"uid":"7"}}.
                String param = addIfBeansToJson(Argument.IfBeans.getalbum , convertStr2Json(parameterMap) );
                Log.d("drc","DataSourceProvider-->queryAlbumOrPhotoList-->param" + parameterMap.keySet());
        // When JSONDataTest is set, the bundled raw JSON file is returned and no request is made;
        // param is then unused.
        if(NetworkConfigs.JSONDataTest)
            return IOUtils.convertStreamToString(	mContext.getResources().openRawResource(R.raw.gallery_if01_photolist));
        else
        {
            // The logged URL is the NetworkConfigs.URL constant, while the request below goes to
            // the host built from siteId, so the two printed and used addresses need not match.
            System.out.println("URL QueryAlbumOrPhotoList ==> "  + NetworkConfigs.URL.getalbum );
            System.out.println("Paramet QueryAlbumOrPhotoList ==> "  + parameterMap.keySet());
            // Uses the album-specific sender, whose read timeout is fixed at 60 seconds rather
            // than passed in; a failed request comes back as null, not as a NetworkException.
            return acessInternetAlbum(combineAppServerHostName(siteId) + "/album/getalbum",param);
        }
    }


    /**
     * 添加相册或照片
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException 错误信息
     */
    public String addAlbumOrPhoto(Map<String,String> parameterMap,int siteId)  throws NetworkException {
        // Same serialise-and-wrap step as the other request methods, with the addalbum key; the
        // response body is returned unchanged, or null if the request failed.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum  , convertStr2Json(parameterMap) );
        System.out.println("URL AddAlbumOrPhoto ==> "  + NetworkConfigs.URL.addalbum );
        System.out.println("Paramet AddAlbumOrPhotoList ==> "  + parameterMap.keySet());
        // The last argument is the read timeout in milliseconds, so 60000 is 60 seconds; the
        // connect timeout is fixed separately at 15 seconds inside sendRequest.
        return  acessInternet(combineAppServerHostName(siteId)+ "/album/addalbum" , param ,60000);
    }

    /**
     * 修改文件信息
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException
     */
    public String updateFileInfo(Map<String,String> parameterMap , int siteId) throws NetworkException, IllegalAgumentException{
        String param = addIfBeansToJson(Argument.IfBeans.setattr  , convertStr2Json(parameterMap) );
        System.out.println("URL updateFileInfo ==> "  + NetworkConfigs.URL.setattr );
        System.out.println("Paramet updateFileInfo ==> "  + parameterMap.keySet());
        // Posts to the setattr path under the siteId host; siteId 0 selects the default host.
        return  acessInternet(combineAppServerHostName(siteId) + "/albumattr/setattr" , param, 60000);
    }

    /**
     * 删除相册信息
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException
     */
    public String deleteAlbumOrPhoto(Map<String,String> parameterMap,int siteId) throws NetworkException{
        // Uses the delalbum key and path; as with the other calls, a delete that throws or gets an
        // error status returns null.
        String param = addIfBeansToJson(Argument.IfBeans.delalbum  , convertStr2Json(parameterMap) );
        System.out.println("URL DeleteAlbumOrPhoto ==> "  + NetworkConfigs.URL.delalbum );
        System.out.println("Paramet DeleteAlbumOrPhoto ==> "  + parameterMap.keySet());
        return acessInternet(combineAppServerHostName(siteId) + "/album/delalbum" ,param, 60000);
    }

    /**
     * 请求照片信息
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException
     */
    public String queryAlbumOrPhotoInfo(Map<String,String> parameterMap,int siteId) throws  NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.getattr  , convertStr2Json(parameterMap) );
        System.out.println("URL QueryAlbumOrPhotoInfo ==> "  + NetworkConfigs.URL.getattr );
        System.out.println("Paramet QueryAlbumOrPhotoInfo ==> "  + parameterMap.keySet());
        return acessInternet(combineAppServerHostName(siteId) + "/albumattr/getattr" ,param, 60000);
    }

    /**
     * 请求相册信息
     *
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException
     */
    public String queryAlbumInfo(Map<String, String> parameterMap, int siteId)
            throws NetworkException {
        // Sends exactly the same key, path and timeout as queryAlbumOrPhotoInfo; only the log text
        // differs.
        String param = addIfBeansToJson(Argument.IfBeans.getattr, convertStr2Json(parameterMap));
        System.out.println("URL queryAlbumInfo ==> " + NetworkConfigs.URL.getattr);
        System.out.println("Paramet queryAlbumInfo ==> " + parameterMap.keySet());
        return acessInternet(combineAppServerHostName(siteId) + "/albumattr/getattr", param, 60000);
    }
    /**
     * 请求相册或者照片元数据信息
     *
     * @param parameterMap
     * @throws NetworkException
     */
    public String queryAlbumOrPhotoMetadata(Map<String,String> parameterMap) throws NetworkException {
        // Uses the addalbum key; in live mode it posts to the fixed NetworkConfigs.URL.addalbum
        // address, so no siteId host is involved.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum  , convertStr2Json(parameterMap) );
        if(NetworkConfigs.JSONDataTest)
            return IOUtils.convertStreamToString(	mContext.getResources().openRawResource(R.raw.gallery_if02_gallerynew));
        else
        {
            System.out.println("URL QueryAlbumOrPhotoMetadata ==> "  + NetworkConfigs.URL.addalbum );
            System.out.println("Paramet QueryAlbumOrPhotoMetadata ==> "  + parameterMap.keySet());
            return acessInternet(NetworkConfigs.URL.addalbum,param,60000);
        }
    }

    /**
     * 获取邮件链接信息
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */
    public String queryMailLinkInfo(Map<String,String> parameterMap,int siteId) throws NetworkException {
        // Test mode returns the bundled mail-link sample; live mode posts with the addalbum key
        // and path on the siteId host.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum  , convertStr2Json(parameterMap) );
        if(NetworkConfigs.JSONDataTest)
            return IOUtils.convertStreamToString(	mContext.getResources().openRawResource(R.raw.gallery_if08_maillinkinfo));
        else
        {
            System.out.println("URL QueryMailLinkInfo ==> "  + combineAppServerHostName(siteId) + "/album/addalbum" );
            System.out.println("Paramet QueryMailLinkInfo ==> "  + parameterMap.keySet());
            return acessInternet(combineAppServerHostName(siteId) + "/album/addalbum",param,60000);
        }
    }



    /**
     * 增加邮件分享信息
     * @param parameterMap
     * @throws NetworkException
     */
    public String addMailShareInfo(Map<String,String> parameterMap) throws NetworkException {
        // Same shape as queryAlbumOrPhotoMetadata: addalbum key, the fixed NetworkConfigs URL in
        // live mode, and the same bundled sample in test mode.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum  , convertStr2Json(parameterMap) );
        if(NetworkConfigs.JSONDataTest)
            return IOUtils.convertStreamToString(	mContext.getResources().openRawResource(R.raw.gallery_if02_gallerynew));
        else
        {
            System.out.println("URL AddMailShareInfo ==> "  + NetworkConfigs.URL.addalbum );
            System.out.println("Paramet AddMailShareInfo ==> "  + parameterMap.keySet());
            return acessInternet(NetworkConfigs.URL.addalbum,param,60000);
        }
    }
    /**
     * 获取邮件分享信息
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */
    public String queryPhotoMailShareInfo (Map<String,String> parameterMap,int siteId) throws NetworkException {
        // Test mode returns the bundled mail-share sample; live mode posts the addalbum key and
        // path on the siteId host, as queryMailLinkInfo does.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum  , convertStr2Json(parameterMap) );
        if(NetworkConfigs.JSONDataTest)
            return IOUtils.convertStreamToString(	mContext.getResources().openRawResource(R.raw.gallery_if07_gallerysharemail));
        else
        {
            System.out.println("URL QueryPhotoMailShareInfo ==> "  + combineAppServerHostName(siteId) + "/album/addalbum" );
            System.out.println("Paramet QueryPhotoMailShareInfo ==> "  + parameterMap.keySet());
            return acessInternet(combineAppServerHostName(siteId) + "/album/addalbum",param,60000);
        }
    }

    /**
     * 获取照片SNS分享信息
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */
    public String queryPhotoSNSShareInfo(Map<String,String> parameterMap,int siteId) throws NetworkException {
        // Shares the createmailexpress key and share path with createMailLinkInfo, so both methods
        // send identical requests for the same map and siteId.
        String param = addIfBeansToJson(Argument.IfBeans.createmailexpress   , convertStr2Json(parameterMap) );
        System.out.println("URL QueryPhotoSNSShareInfo ==> "  + NetworkConfigs.URL.createmailexpress );
        System.out.println("Paramet QueryPhotoSNSShareInfo ==> "  + parameterMap.keySet());
        return acessInternet(combineAppServerHostName(siteId) + "/share/createmailexpress" , param, 60000);
    }

    /**
     *生成邮件链接信息
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */
    public String createMailLinkInfo(Map<String,String> parameterMap,int siteId) throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.createmailexpress , convertStr2Json(parameterMap) );
        System.out.println("URL createMailLinkInfo ==> "  + NetworkConfigs.URL.createmailexpress );
        System.out.println("Paramet createMailLinkInfo ==> "  + parameterMap.keySet());
        return acessInternet(combineAppServerHostName(siteId) + "/share/createmailexpress" , param, 60000);
    }




    /**
     * 获取照片缩略图信息
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */
    public String queryPhotoShortcutInfo(Map<String,String> parameterMap,int siteId) throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.getthumbnail   , convertStr2Json(parameterMap) );
        System.out.println("URL QueryPhotoShortcutInfo ==> "  + combineAppServerHostName(siteId) + "/album/getthumbnail" );
        System.out.println("Paramet QueryPhotoShortcutInfo ==> "  + parameterMap.keySet());
        // Thumbnail requests get a 120000 ms (two-minute) read timeout, twice that of the other
        // calls.
        return acessInternet(combineAppServerHostName(siteId) + "/album/getthumbnail",param,120000);
    }

    /**
     * 检测新版本
     * @param parameterMap
     * @throws NetworkException
     */
    public String queryUpdataInfo(Map<String,String> parameterMap) throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.getupdataparams   , convertStr2Json(parameterMap) );
        System.out.println("URL QueryUpdataInfo ==> "  + NetworkConfigs.URL.getupdataparams );
        System.out.println("Paramet QueryUpdataInfo ==> "  + parameterMap.keySet());
        // Posts to a fixed NetworkConfigs address, independent of any site host.
        return acessInternet(NetworkConfigs.URL.getupdataparams,param,60000);
    }


    /**
     *  获取容量信息
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */
    public String queryStoreInfo(Map<String,String> parameterMap,int siteId ) throws NetworkException {
        // When JSONDataTest is set the bundled capacity sample is returned; otherwise getcapacity
        // is posted to the siteId host.
        String param = addIfBeansToJson(Argument.IfBeans.getcapacity  , convertStr2Json(parameterMap) );
        if(NetworkConfigs.JSONDataTest) {

            return IOUtils.convertStreamToString(	mContext.getResources().openRawResource(R.raw.gallery_if10_storeinfo));
        }
        else
        {
            System.out.println("URL QueryStoreInfo ==> "  + NetworkConfigs.URL.getcapacity );
            System.out.println("Paramet QueryStoreInfo ==> "  + parameterMap.keySet());
            return acessInternet(combineAppServerHostName(siteId) + "/albumattr/getcapacity",  param,60000);
        }
    }
    /**
     * 访问网络
     *
     * @param accessString
     * @param param
     * @throws NetworkException
     */
    private String acessInternetAlbum(String accessString ,String param) throws NetworkException {
        // Declares NetworkException, but the sender reports every failure by returning null
        // instead.
        return sendRequestAlbum(accessString,param);
    }

    /**
     * 内部HTTP请求处理
     * @param url
     * @param data
     * @return 响应内容，失败时返回null
     */
    private String sendRequestAlbum(String url, String data) {
        int state = 0;
        OutputStreamWriter out = null;
        BufferedReader reader = null;
        try {
            StringBuffer strBuffer = null;
            String strLine = null;
            // A malformed URL string throws MalformedURLException here, which the catch below
            // turns into a null result.
            URL postUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) postUrl
                    .openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Connection setup must finish within 15 seconds and each read within 60 seconds;
            // running out throws SocketTimeoutException, which also ends in null.
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setReadTimeout(60 * 1000);
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            // getOutputStream opens the connection, so the later connect() call has no further
            // effect.
            DataOutputStream os = new DataOutputStream(
                    urlConnection.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the charset declared in the Content-Type header.
            os.write(data.getBytes());
            os.flush();
            urlConnection.connect();
            strBuffer = new StringBuffer();
            // getInputStream throws an IOException for error statuses such as 404 or 500, so only
            // a successful response body reaches the read loop.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // readLine drops line terminators, so a multi-line body comes back joined on one line;
            // lines {"a": and 1} become {"a":1}.
            while ((strLine = reader.readLine()) != null)
                strBuffer.append(strLine);
            return strBuffer.toString();
        } catch (Exception ex) {
        } finally {
            if (state == 1) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closed whether the read finished or threw; it stays null when the failure happened
            // before the response stream was opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, since the try block returns on success.
        return null;
    }

    /**
     * 访问网络
     *
     * @param accessString
     * @param param
     * @param timeOut
     * @throws NetworkException
     */
    private String acessInternet(String accessString ,String param,int timeOut) throws NetworkException {
        // Delegates to sendRequest, passing the caller's read timeout through unchanged.
        return sendRequest(accessString,param,timeOut);
    }
    /**
     * Same POST flow as sendRequestAlbum, except the read timeout comes from the timeout argument
     * in milliseconds; returns the body joined without line breaks, or null on any exception.
     */
    private String sendRequest(String url, String data,int timeout) {
        int state = 0;
        OutputStreamWriter out = null;
        BufferedReader reader = null;
        try {
            StringBuffer strBuffer = null;
            String strLine = null;
            URL postUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) postUrl .openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(15 * 1000);
            // Under HttpURLConnection rules a value of 0 means no read limit; the callers here
            // pass 60000 or 120000.
            urlConnection.setReadTimeout(timeout);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            os.write(data.getBytes());
            os.flush();
            urlConnection.connect();
            strBuffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while ((strLine = reader.readLine()) != null)
                strBuffer.append(strLine);
            return strBuffer.toString();
        } catch (Exception ex) {
        } finally {
            if (state == 1) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 创建分享链接
     * @param parameterMap
     * @param siteId
     * @throws NetworkException
     */

    public String addShareLinkInfo ( Map<String,String> parameterMap ,int siteId ) throws NetworkException,IllegalAgumentException {
        // Wraps the map under the Createlink key and posts it to the share createlink path on the
        // siteId host with a 60-second read timeout.
        String param = addIfBeansToJson(Argument.IfBeans.Createlink, convertStr2Json(parameterMap));
        return acessInternet(combineAppServerHostName(siteId) + "/share/createlink", param, 60000);
    }

    /**
     * 请求分享列表信息
     * @param parameterMap
     * @param siteId
     * @return 返回信息
     * @throws NetworkException
     */
    public  String queryShareInfoList(Map<String,String> parameterMap,int siteId) throws NetworkException,IllegalAgumentException{
        // Getsharelist key on the share getsharelist path, with the same 60-second read timeout
        // and null-on-failure result.
        String param  = addIfBeansToJson(Argument.IfBeans.Getsharelist, convertStr2Json(parameterMap));
        return acessInternet(combineAppServerHostName( siteId) + "/share/getsharelist", param, 60000);
    }

    /**
     * 用户GALLERY认证
     * @param siteId  用户第一连接地址
     * @param parameterMap
     * @throws NetworkException
     * @throws IllegalAgumentException
     */
    public  String queryClientAuth(Map<String,String> parameterMap,int siteId) throws NetworkException,IllegalAgumentException{
            // Authentication goes through the static HTTPS sender rather than sendRequest, so it
            // gets a 15-second read timeout and also returns bodies sent with error statuses.
            String param  = addIfBeansToJson(Argument.IfBeans.Getauth, convertStr2Json(parameterMap));
            // combineUrl is evaluated twice, once for this log and once for the request; it only
            // prints and builds a string, so both calls give the same URL.
            Log.d("zym","conmbineUrl---->" + combineUrl(siteId));
            return acessInternetAuth(combineUrl(siteId ), param);
    }
   /**
    * Builds the authentication endpoint: siteId 0 uses the default host, and any other value,
    * negatives included, is written right after the gallery prefix of the host, e.g. 12 gives a
    * host starting gallery12 and -1 gives gallery-1. Unlike combineAppServerHostName it leaves
    * NetworkConfigs unchanged.
    */
   public static  String combineUrl(int siteId)
   {
       String AuthUrl="";
       if(siteId!=0)
       {
           System.out.println("combineUrl===>>"+siteId);
           AuthUrl ="https://gallery"+ siteId +".albumhost.example:8443/gallery/rest/auth/authuser";
       }
       else
       {
           AuthUrl ="https://gallery.albumhost.example:8443/gallery/rest/auth/authuser";
       }
      return AuthUrl;
   }
    /**
     * Builds the REST base URL that request methods append their paths to; the siteId rule is the
     * same as in combineUrl.
     */
    public  static String combineAppServerHostName(int siteId)
    {
        String AppServerHostName="";
        if (siteId !=0)
        {
            System.out.println("combineUrl===>>"+siteId);
            AppServerHostName  ="https://gallery"+siteId +".albumhost.example:8443/gallery/rest";
            // A nonzero siteId also stores the base in the static
            // NetworkConfigs.AppServerHostName, so later readers of that field see the last
            // nonzero site used; siteId 0 leaves the field as it was.
            NetworkConfigs.AppServerHostName = AppServerHostName;
            System.out.println("NetworkConfigs.AppServerHostName==>"+NetworkConfigs.AppServerHostName);
        }
        else
            AppServerHostName="https://gallery.albumhost.example:8443/gallery/rest";
        return AppServerHostName;
    }

    //-------------------------------------用户认证方法-----------------------------------------------------------------//

    /**
     * 访问网络
     * @param accessString
     * @param param
     * @throws NetworkException
     */
    private static String acessInternetAuth(String accessString, String param) throws NetworkException {

        System.out.println("accessUrl==>"+accessString);
        return sendAuthRequest(accessString, param);
    }


    /**
     * 内部HTTPS请求处理，非200响应时读取错误流
     * @param url
     * @param data
     * @return 响应内容，失败时返回null
     */
    public static String sendAuthRequest(String url, String data) {
        // Only the payload length is logged, not its contents; a null data argument would throw
        // here, outside the try block.
        System.out.println("sendRequest  url"+url);
        System.out.println("sendRequest   data length "+data.length());
        int state = 0;
        OutputStreamWriter out = null;
        BufferedReader reader = null;
        try
        {
            StringBuffer strBuffer = null;
            String strLine = null;

            URL postUrl = new URL(url);
            // The cast expects an https URL; a plain http URL raises ClassCastException, which is
            // caught below and leads to a null return.
            HttpsURLConnection urlConnection = (HttpsURLConnection) postUrl
                    .openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(15 * 1000);
            // Both the connect and the read limit are 15 seconds here.
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            DataOutputStream os = new DataOutputStream(
                    urlConnection.getOutputStream());
            os.write(data.getBytes());
            os.flush();
            urlConnection.connect();

            // Unlike the other senders, a non-200 status does not fail: the error body is read and
            // returned like a normal response, so callers must inspect the text to tell the two
            // apart.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
            } else {
                // getErrorStream can return null when the server sent no error body; the resulting
                // NullPointerException is caught and the method returns null.
                reader = new BufferedReader(new InputStreamReader(
                        urlConnection.getErrorStream()));
            }
            strBuffer = new StringBuffer();
            while ((strLine = reader.readLine()) != null)
                strBuffer.append(strLine);
            return strBuffer.toString();
        }
        catch (Exception ex) {
            // Unlike the other two senders, failures here print a stack trace before the null
            // return.
            ex.printStackTrace();
        } finally {
            if (state == 1) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Serialises every map entry as a JSON member with a string value; an empty map gives {}.
     */
    public static String convertStr2Json(Map<String,String>parametMaps)
    {
        JSONObject jsonObject=new JSONObject(parametMaps);
        return  jsonObject.toString();
    }

    /**
     * 将JSON包装到以接口名为键的对象中
     */
    public static String addIfBeansToJson(String ifbeanHeader,String Jsondate)
    {
        // Builds the wrapper by concatenation: header H and body {"a":"1"} give {"H" : {"a":"1"}}.
        // The header is inserted without escaping and the body without checking, so both must
        // already be valid JSON text for the result to parse.
        return "{\"" + ifbeanHeader +"\"" + " : " + Jsondate + "}";
    }

}
