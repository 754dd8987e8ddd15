/*
 * Mutable holder of the upload parameters, all in public fields set by callers. The service reads
 * nsp_host from it to build the storage-server addresses. Defaults: JSON format, fsize "0",
 * uploaded 0.
 */
package com.huawei.comm.upload.pojos;

public class UploadInfo {
    public boolean updateState = false;
    public String secret;
    public String nsp_tstr;
    public String nsp_upstat;
    public String nsp_tapp;
    public String nsp_fid;
    public String blk_fid; // 分片ID
    public String nsp_upcmd;
    public String nsp_tver;
    public String nsp_fmt = "JSON";
    public String nsp_fstat;
    public String nsp_host;

    public String nsp_path; //上传地址中的路径
    public String nsp_turl;
    public String nsp_tcon;
    public String nsp_range; //range:"0-100"
    public int blk_range_begin; //range:"0-100" 0是分片的开始位置
    public int blk_range_end; //range:"0-100" 100是分片的结束位置
    public String nsp_fsize; // 文件大小
    public String fsize = "0";
    public int uploaded = 0;
}
