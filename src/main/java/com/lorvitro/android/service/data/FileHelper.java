package com.lorvitro.android.service.data;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import android.os.Environment;

import com.lorvitro.android.exception.NotEnouchSpaceException;
import com.lorvitro.android.exception.SDNotEnouchSpaceException;
import com.lorvitro.android.exception.SDUnavailableException;

/**
 * Files on the external storage: the log file and downloads.
 */
public class FileHelper {

    /** Creates the file and its folders if they are missing; returns it. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Appends data to the end of the file. Returns the bytes written, -1 when the write failed.
     */
    public static int writeFile(RandomAccessFile file, byte[] data) throws SDUnavailableException,
            SDNotEnouchSpaceException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new SDUnavailableException("external storage is not mounted");
        }
        if (Environment.getExternalStorageDirectory().getUsableSpace() < data.length) {
            throw new SDNotEnouchSpaceException("external storage is full");
        }
        try {
            file.seek(file.length());
            file.write(data);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Makes sure dir exists and holds needBytes more; returns dir. */
    public static String selectFileSavaPath(long needBytes, String dir) throws NotEnouchSpaceException {
        File folder = new File(dir);
        folder.mkdirs();
        if (folder.getUsableSpace() < needBytes) {
            throw new NotEnouchSpaceException("not enough space in " + dir);
        }
        return dir;
    }

    /** The download file in dir, created if absent and kept as it is if present (to resume). */
    public static File createDownloadFile(String dir, String name) throws IOException {
        return createFile(new File(dir, name).getPath());
    }

    /** Length of the file, 0 when it doesn't exist. */
    public static long getLocalFileSize(String path) {
        return new File(path).length();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
