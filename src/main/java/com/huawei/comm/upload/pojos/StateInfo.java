/*
 * Progress codes for an upload. 0 marks the start, and each later stage takes three codes:
 * request, succeeded, failed (1–3 parameters, 4–6 init, 7–9 block upload, 10–12 app-server
 * update). Each instance carries a result flag and description.
 */
package com.huawei.comm.upload.pojos;

public class StateInfo {

    public static int FileUploadBegin = 0;// 上传开始
    public static int GetFileUploadParams = 1;// 向应用服务器请求文件上传参数
    public static int GetFileUploadSucceed = 2;// 请求参数成功
    public static int GetFileUploadFailed = 3;// 请求参数失败
    public static int InitFileUploadInfo = 4;// 向功能服务器上传文件表情
    public static int InitFileUploadInfoSucceed = 5;// 初始化上传文件表情成功
    public static int InitFileUploadInfoFailed = 6;// 初始化上传文件表情失败
    public static int BlkUploadFiles = 7;// 向功能服务器分片上传
    public static int BlkUploadFilesSucceed = 8;// 功能服务器分片上传成功
    public static int BlkUploadFilesFailed = 9;// 功能服务器分片上传失败
    public static int UpdataFileInfo = 10;// 向应用服务器上传信息
    public static int UpdataFileInfoSucceed = 11;// 向应用服务器上传信息成功
    public static int UpdataFileInfoFailed = 12;// 向应用服务器上传信息失败

    /**
     * These stay false and empty until a caller sets them.
     */
    public boolean state = false;
    public String returnDesc = "";

}
