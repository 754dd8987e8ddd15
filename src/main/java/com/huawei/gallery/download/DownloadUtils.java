/*
 * Helpers for downloads: read a partial file's size, scale it to a 0 to 1000 progress value, check
 * the active network and external storage state, test free space, replace punctuation in names and
 * format byte counts as text. The methods share no state; each uses only its arguments or system
 * services.
 */
package com.huawei.gallery.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtils {

    /**
     * Full-scale progress: 1000 means complete, so 500 is halfway.
     */
    private static final int MAX_PROGRESS = 1000;

    /**
     * 返回临时文件的当前大小，文件不存在时返回0
     */
    public static Long getCurrentSize(File tempfile) {
        Long blockSize;
        if (tempfile != null && tempfile.isFile() && tempfile.exists()) {
            blockSize = tempfile.length();
        } else {
            blockSize = 0l;
        }
        return blockSize;
    }

    public static int getProgress(Long fileSize, Long blockSize) {
        int progress;
        if (blockSize < fileSize) {
            // Multiplying before dividing keeps precision in long: 512 of 2048 gives 512000 / 2048
            // = 250. Once blockSize reaches fileSize the result clamps to 1000, which also covers
            // an empty file (0 of 0) without dividing by zero. A null argument throws on unboxing.
            progress = (int) (blockSize * MAX_PROGRESS / fileSize);
        } else {
            progress = MAX_PROGRESS;
        }
        return progress;
    }

    /***
     * * 判断网络状态
     * 
     * @param context
     * @return
     */
    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        // No active network yields null, which is reported as false.
        if (netInfo != null && netInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <pre>
     * 功能描述：检测sdcard是否已挂载
     * 返回值说明：boolean
     * </pre>
     */
    public static boolean checkSdcardExist() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * <pre>
     * 功能描述：检测sdcard是否处于共享（USB存储）状态
     * 返回值说明：boolean
     * </pre>
     */
    public static boolean checkSdcardUsed() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_SHARED.equals(status);
    }

    /** 计算sdcard上的剩余空间 **/
    public static boolean isAvailableBlocks(File file, int filesize) {
        StatFs statfs = new StatFs(file.getPath());

        // 获取block的SIZE
        long blocSize = statfs.getBlockSize();
        // 获取可用BLOCK数量
        long availaBlock = statfs.getAvailableBlocks();
        // The product is a long: 1000 blocks of 4096 bytes give 4,096,000, enough for a
        // 4,000,000-byte file.
        if ((availaBlock * blocSize) >= filesize) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNull(String s) {
        return (null == s || s.trim().length() == 0);
    }

    public static String filterSpecialString(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\n\r]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Each matched character becomes one hyphen, so "a/b?c" becomes "a-b-c"; spaces, hyphens
        // and underscores are kept.
        return m.replaceAll("-").trim();
    }

    public static String filesize(long size) {
        String strUnit = "";
        if (size >= 1024) { // 不小于1KB则转化成KB
            strUnit = "KB";
            // Integer division truncates: 1536 gives "1KB", and 3 GB gives "3,072MB" in a locale
            // that groups with commas, since no larger unit exists.
            size = size / 1024;
            if (size >= 1024) {// 不小于1MB则转化成MB
                strUnit = "MB";
                size = size / 1024;
            }
        }
        NumberFormat nbf = NumberFormat.getNumberInstance();
        nbf.setMaximumFractionDigits(2);
        return nbf.format(size) + strUnit;
    }

}
