/*
 * Sends the four upload requests: parameters from the app server, init and block upload to the
 * storage host, then the album update on the app server, plus a re-sync call to the storage host.
 * App-server requests go as JSON, wrapped under an ArgumentKeys.IfBeans key, to a base address
 * rebuilt on each call from the device's site ID. Storage requests go to the host in
 * UploadInfo.nsp_host, with the map sent as form-encoded text, except for block upload, which
 * hands the map to NetWorkAccess. Building the app-server address for a non-zero site ID also
 * overwrites the shared NetworkConfigs.AppServerHostName.
 */
package com.huawei.comm.upload.services;

import com.huawei.comm.upload.network.ArgumentKeys;
import com.huawei.comm.upload.network.NetWorkAccess;
import com.huawei.comm.upload.pojos.UploadInfo;
import com.huawei.comm.upload.utils.UpLoadUitls;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.utils.DeviceInfoUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UpLoadfilesServiceImpl {

    /*
     * 根据站点ID拼接应用服务器地址
     */
    private static String combineAppServerHostName(int siteId) {
        // A site ID of 0 gives the fixed base address. Any other ID is inserted into the host
        // label, e.g. 3 gives gallery3.
        String hostName;
        if (siteId == 0) {
            hostName = "http://gallery.cloud-service.example:8080/gallery/rest";
        } else {
            System.out.println("combineUrl===>>" + siteId);
            hostName = "http://gallery" + siteId + ".cloud-service.example:8080/gallery/rest";
            // Only non-zero IDs overwrite the shared value; for 0 it keeps whatever it held
            // before.
            NetworkConfigs.AppServerHostName = hostName;
            System.out.println("NetworkConfigs.AppServerHostName==>" + NetworkConfigs.AppServerHostName);
        }
        return hostName;
    }

    // 应用服务器地址
    private final static String UpdataHost = NetworkConfigs.AppServerHostName;
    /**
     * These constants are fixed from AppServerHostName as it stood when the class initialised, so
     * later writes by combineAppServerHostName do not reach them; the request methods build their
     * addresses afresh instead.
     */
    private final static String GetUpdataUrl = UpdataHost + "/upload/getparams";
    private final static String CreateFileHost = NetworkConfigs.AppServerHostName;
    private final static String CreateFileUrl = CreateFileHost + "/album/addalbum";

    // 请求Upload的Url
    private final static String InitUpdataHost = "http://upload.storage-service.example";
    /**
     * The storage requests join this prefix, UploadInfo.nsp_host and a path, rather than using the
     * fixed hosts below.
     */
    private final static String InitUpdataUrl_Head = "http://";
    private final static String InitUpdataUrl = InitUpdataHost + "/up/up_init";
    private final static String BlkUpdataHost = "http://upload.storage-service.example";
    private final static String BlkUpdataUrl = BlkUpdataHost + "/up/up_blk";
    private final static String ReUpdataFileHost = "http://upload.storage-service.example";
    private final static String ReUpdataFileUrl = ReUpdataFileHost + "/up/up_retcon";

    /* 第一步：向应用服务器请求上传参数
     */
    public String queryUpdataInfoFromAppServer(Map<String, String> map) throws NetworkException,
            IllegalAgumentException {

        // 对请求参数进行处理，并加上标识
        String msg = UpLoadUitls.convertMap2Json(map);
        // The getparams body has its "\/" sequences turned back into "/" before sending.
        msg = addIfBeansToJson(ArgumentKeys.IfBeans.Getparams, msg);
        // The site ID is read on every call, and combineAppServerHostName runs twice (log and
        // request), writing the shared host twice for a non-zero ID.
        int siteId = DeviceInfoUtils.getSiteId(Gallery.AppContext);
        System.out.println("URL QueryUpdataInfo ==> \n" + combineAppServerHostName(siteId) + "/upload/getparams");
        System.out.println("Paramet QueryUpdataInfo ==> \n" + msg);

        // 提交参数到应用服务器
        return NetWorkAccess.acessInternet(combineAppServerHostName(siteId) + "/upload/getparams", msg, 60000);
    }

    /*
     * 初始化上传文件信息
     */
    public String queryInitUpdataInfoFromDBank(String url, Map<String, String> map, UploadInfo mUploadInfo)
            throws NetworkException, IllegalAgumentException, UnsupportedEncodingException {
        // Unlike the app-server calls, this body is form-encoded text, and the address comes from
        // nsp_host rather than the url argument.
        String msg = UpLoadfilesServiceImpl.convertMap2String(map);
        System.out.println("URL QueryInitUpdataInfoFromDBank ==> \n" + InitUpdataUrl_Head + mUploadInfo.nsp_host
                + "/up/up_init");
        System.out.println("Paramet QueryInitUpdataInfoFromDBank ==> \n" + msg);
        return NetWorkAccess
                .accessDBankInitUpload(InitUpdataUrl_Head + mUploadInfo.nsp_host + "/up/up_init", msg, 60000);
    }

    /*
     * 提交文件内容到文件服务器端
     */
    public String queryBlkUpdataInfoFromDBank(Map<String, String> map, String filePath, String range,
            UploadInfo mUploadInfo) throws NetworkException, IllegalAgumentException, IOException {

        System.out.println("URL QueryBlkUpdataInfoFromDBank ==> " + InitUpdataUrl_Head + mUploadInfo.nsp_host
                + "/up/up_blk");
        // The map, file path and range go unchanged to NetWorkAccess, which builds the block
        // request itself; the map is not form-encoded here.
        return NetWorkAccess.accessDBankBlkUpload(InitUpdataUrl_Head + mUploadInfo.nsp_host + "/up/up_blk", map, null,
                filePath, range);
    }

    /* 最后一步：
     * 更新上传文件内容到相册服务器端
     */
    public static String updataFileIntoAppServer(Map<String, String> map) throws NetworkException {

        // 对图片信息参数进行处理，并加上标识
        String msg = UpLoadUitls.convertMap2Json(map);
        // This variant leaves "\/" sequences in place, unlike the getparams request.
        msg = addIfBeansToJsonWithOutDelete(ArgumentKeys.IfBeans.ADDALBUM, msg);
        int siteId = DeviceInfoUtils.getSiteId(Gallery.AppContext);
        System.out.println("URL UpdataFileIntoAppServer ==> " + combineAppServerHostName(siteId) + "/album/addalbum");
        System.out.println("Paramet UpdataFileIntoAppServer ==> " + msg);
        return NetWorkAccess.acessInternet(combineAppServerHostName(siteId) + "/album/addalbum", msg, 60000);
    }

    /* 
     * 分片上传时，在服务器端和本地不一致时，重传文件。
     */
    public static String queryReUpdataFileIntoDBank(Map<String, String> map, UploadInfo mUploadInfo)
            throws NetworkException, IOException {
        // Same encoding and same NetWorkAccess call as the init request; only the up_retcon path
        // differs.
        String msg = UpLoadfilesServiceImpl.convertMap2String(map);
        System.out.println("URL ReUpdataFileIntoDBank ==> " + InitUpdataUrl_Head + mUploadInfo.nsp_host
                + "/up/up_retcon");
        System.out.println("Paramet ReUpdataFileIntoDBank ==> " + msg);
        return NetWorkAccess
                .accessDBankInitUpload(InitUpdataUrl_Head + mUploadInfo.nsp_host + "/up/up_retcon", msg, 60000);
    }

    /* *********************************以下是打包类********************************** */

    // 将Json字符串进行封装 (the "\/" the JSON writer makes of "/" sent as "/"; other escapes kept)
    private static String addIfBeansToJson(String string, String msg) {
        // For key "k" and msg {"a":"x\/y"} this gives {"k" : {"a":"x/y"}}; msg must already be
        // JSON, and the key is inserted unescaped.
        return "{\"" + string + "\" : " + msg.replace("\\/", "/") + "}";
    }

    private static String addIfBeansToJsonWithOutDelete(String string, String msg) {
        return "{\"" + string + "\" : " + msg + "}";
    }

    // 将对象 转为 字符串
    private static String convertMap2String(Map<String, String> map) throws UnsupportedEncodingException {

        // Map {a=1, b=x y} gives "a=1&b=x+y&", in the map's iteration order. Every pair ends with
        // '&', the last included, and an empty map gives "".
        StringBuffer buffer = new StringBuffer();
        Set sets = map.entrySet();
        Iterator it = sets.iterator();
        while (it.hasNext()) {

            // Unchecked cast from the raw iterator.
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();

            // 得到key
            String key = entry.getKey();
            // Keys are appended as they are, without encoding.
            buffer.append(key).append("=");
            // 得到value (form-encoded, so "&", "=", "+" or a space stay within it)
            String value = entry.getValue();
            // String.valueOf turns a null value into the text "null" before encoding.
            buffer.append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
        }
        return buffer.toString();
    }

}
