/*
 * Describes one local file for upload: the constructor rejects a null path, keeps the name after
 * the last '/', opens a FileInputStream held in the object, records its available() count as
 * fileSize and nsp_fsize, and stores the whole-file MD5 as both fileMD5 and nsp_fid. When a range
 * is given, only that byte span is hashed into blkFileMds5. The other nsp_* fields, secret and the
 * block stream are filled by callers through setters. The static helpers hash, name or size a file
 * from its path alone. Outside the constructor's failure path nothing here closes fileInputStream,
 * so closing it is left to whoever holds the object.
 */
package com.huawei.comm.upload.pojos;

import com.huawei.comm.upload.utils.MD5;
import com.huawei.comm.upload.utils.UpLoadUitls;
import com.huawei.gallery.exceptions.IllegalAgumentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileInfo implements Serializable {
    private static final long serialVersionUID = -3027780485757180654L;
    private String nsp_nsip; //服务节点，请求时附带在URL中。
    private String nsp_nshn;     //服务器域名，请求时附带在URL中
    private String nsp_app;
    private String nsp_ver;
    private String nsp_tstr;
    private String nsp_fmt;
    private String nsp_range;
    int range_begin = 0; //本地起始点时手机业务根据分片信息决定。
    int range_end = 0; //本地结束点时手机业务根据分片信息决定。
    int range_lenth = 0; //本地分片长度时手机业务根据分片信息决定
    private String nsp_fsize;
    private String nsp_fid;
    private String secret;
    public String remotePath;

    public FileInfo(String path, String range) throws IllegalAgumentException, IOException {
        // This check runs first, so a null path fails with IllegalAgumentException before any file
        // is opened.
        verifyPath(path); // 判断路径是否为空

        this.filePath = path;
        this.fileName = FileInfo.initFileName(path);
        // initInputStream also sets fileSize as a side effect.
        this.fileInputStream = initInputStream(path);

        this.fileMD5 = UpLoadUitls.getMD5(new File(path));
        // A second, separate call, so nsp_fid holds the same whole-file digest as fileMD5.
        this.nsp_fid = UpLoadUitls.getMD5(new File(path));
        // Nothing has been read from the new stream yet, so this is the same figure
        // initInputStream put in fileSize, kept here as text.
        this.nsp_fsize = String.valueOf(this.fileInputStream.available());

        // A null range, as passed by the one-argument constructor, skips the block digest and
        // leaves blkFileMds5 null.
        if (range != null) {

            System.out.println("===>Enter FileInfo(String path,String range) ");

            try {
                this.blkFileMds5 = FileInfo.getFileMD5(path, range);
            } catch (IOException | RuntimeException e) {
                // no FileInfo comes of it (e.g. a range "a-b"): its stream is closed
                this.fileInputStream.close();
                // Rethrowing keeps the original type: an IOException from a bad range, or a
                // NumberFormatException from non-numeric parts.
                throw e;
            }
        }
    }

    public String getNsp_nsip() {
        return nsp_nsip;
    }

    public void setNsp_nsip(String nsp_nsip) {
        this.nsp_nsip = nsp_nsip;
    }

    public String getNsp_nshn() {
        return nsp_nshn;
    }

    public void setNsp_nshn(String nsp_nshn) {
        this.nsp_nshn = nsp_nshn;
    }

    public String getNsp_range() {
        return nsp_range;
    }

    public void setNsp_range(String nsp_range) {
        this.nsp_range = nsp_range;
    }

    public String getNsp_fsize() {
        return nsp_fsize;
    }

    public void setNsp_fsize(String nsp_fsize) {
        this.nsp_fsize = nsp_fsize;
    }

    public String getNsp_fmt() {
        return nsp_fmt;
    }

    public void setNsp_fmt(String nsp_fmt) {
        this.nsp_fmt = nsp_fmt;
    }

    public String getNsp_fid() {
        return nsp_fid;
    }

    public void setNsp_fid(String nsp_fid) {
        this.nsp_fid = nsp_fid;
    }

    public String getNsp_app() {
        return nsp_app;
    }

    public void setNsp_app(String nsp_app) {
        this.nsp_app = nsp_app;
    }

    public String getNsp_ver() {
        return nsp_ver;
    }

    public void setNsp_ver(String nsp_ver) {
        this.nsp_ver = nsp_ver;
    }

    public String getNsp_tstr() {
        return nsp_tstr;
    }

    public void setNsp_tstr(String nsp_tstr) {
        this.nsp_tstr = nsp_tstr;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Same as the main constructor with no range, so only the whole-file values are set.
     */
    protected FileInfo(String path) throws IllegalAgumentException, IOException {
        this(path, null);
    }

    /**
     * MD5 of the inclusive byte span named by the constructor's range; null when no range was
     * given.
     */
    private String blkFileMds5;

    public InputStream getFileInputStream() {
        return fileInputStream;
    }

    public void setFileInputStream(InputStream fileInputStream) {
        this.fileInputStream = fileInputStream;
    }

    public String getBlkFileMds5() {
        return blkFileMds5;
    }

    public void setBlkFileMds5(String blkFileMds5) {
        this.blkFileMds5 = blkFileMds5;
    }

    /**
     * Only assigned through its setter; the constructor leaves it null.
     */
    private InputStream blkInputStream;
    private InputStream fileInputStream;

    public InputStream getBlkInputStream() {
        return blkInputStream;
    }

    public void setBlkInputStream(InputStream blkInputStream) {
        this.blkInputStream = blkInputStream;
    }

    private String filePath;
    private String fileName;

    /**
     * Set from available() by initInputStream; getFileSize returns it.
     */
    int fileSize;
    private String fileMD5;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    /**
     * Only null is rejected; any other text, empty included, goes on to the file open.
     */
    private static void verifyPath(String path) throws IllegalAgumentException {
        if (path == null)
            throw new IllegalAgumentException("Agument [ path ] Could Not Be Null!");
    }

    private static String initFileName(String path) {
        // Keeps the text after the last '/', e.g. "/sdcard/a/b.jpg" gives "b.jpg" and "b.jpg"
        // stays as it is; a path ending in '/' gives an empty name.
        return path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : path;
    }

    private InputStream initInputStream(String path) throws IOException {
        InputStream inputStream = new FileInputStream(path);
        fileSize = inputStream.available();
        return inputStream;
    }

    // 计算文件中 range（"起点-终点"）所指分片的MD5
    public static String getFileMD5(String path, String range) throws IOException {
        // "0-99" splits into two parts; "-5-10" gives three and "5-" gives one (trailing empties
        // dropped), so both are rejected below.
        String[] point = range.split("-");
        if (point.length != 2) {
            throw new IOException("Invalid range: " + range);
        }
        // Integer.valueOf throws NumberFormatException on parts such as "a" in "a-b".
        int range_begin = Integer.valueOf(point[0]);
        System.out.println(" range_begin ==> " + range_begin);
        int range_end = Integer.valueOf(point[1]);
        System.out.println(" range_end ==> " + range_end);
        byte[] result;
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long fileLength = file.length();
            // The end is inclusive: "0-99" spans 100 bytes. Working in long keeps the subtraction
            // from overflowing int.
            long span = (long) range_end - (long) range_begin + 1L;
            // For a 100-byte file, "0-99" passes, while "0-100" (end past the file) and "50-10"
            // (end before start) are rejected.
            if (range_begin < 0 || range_end < range_begin || range_end >= fileLength
                    || span > Integer.MAX_VALUE) {
                throw new IOException("Invalid range: " + range);
            }
            int range_lenth = (int) span;
            result = new byte[range_lenth];
            file.seek(range_begin);
            file.read(result, 0, range_lenth);
        } finally {
            // Runs on the invalid-range throw too, so the file is closed either way.
            file.close();
        }
        // The digest is taken from the byte array after the file has been closed.
        MD5 md5 = new MD5();
        return md5.md5EncodeBytes(result);
    }

    public static String getFileName(String path) {
        // File.getName splits on the platform separator, whereas initFileName splits only on '/'.
        File f = new File(path);
        return f.getName();
    }

    public static int getFileSize(String path) throws FileNotFoundException, IOException {
        // Opens its own stream, reads the available() count, and closes the stream on return.
        try (InputStream in = new FileInputStream(path)) {
            return in.available();
        }
    }
}
