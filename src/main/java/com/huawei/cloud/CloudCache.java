/*
 * Keeps a disk cache of cloud-album thumbnails and screennails on external storage, indexed by a
 * content-provider table keyed by account name and remote file path. The cache methods first write
 * a row naming the local file and then write the image. The load methods find that row through the
 * query methods, decode the file, and blank the row's path column when no bitmap results. Every
 * path lives under CACHEPATH, which is created when the class loads, and a write is refused unless
 * its target resolves inside that root. clearCache, autoClearCache and getCacheSize work on the
 * whole directory tree.
 */
package com.huawei.cloud;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.huawei.gallery.provider.CloudGalleryConstants.CloudAlbumCacheDBItem;
import com.huawei.gallery.view.ImageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class CloudCache {
    /**
     * Root of every cache file; each account gets its own subdirectory, with thumbnail and
     * Screennail folders beneath it.
     */
    public static final String CACHEPATH;

    static {
        CACHEPATH = Environment.getExternalStorageDirectory() + "/Android/huawei";
        File cachePathDirectory = new File(CACHEPATH);
        if (!cachePathDirectory.exists()) {
            // Runs once at class load and does not check the result of mkdirs; later writes create
            // their own parent folders anyway.
            cachePathDirectory.mkdirs();
        }
    }

    /**
     * A size of -1 skips the space test and reports only whether storage is present; for any other
     * size, free bytes must strictly exceed size.
     */
    public static boolean hasExternalStorage(long size) {
        boolean ret = ImageManager.hasStorage();
        if (ret && size != -1) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(sdCardDir.getPath());
            long numBlocks = stat.getFreeBlocks();
            long blockSize = stat.getBlockSize();
            // Free space is free blocks times block size. For example, 1000 blocks of 4096 bytes
            // gives 4,096,000 bytes, so a request for exactly 4,096,000 returns false.
            if (blockSize * numBlocks > size) {
                return true;
            }
            return false;
        }
        return ret;
    }

    /**
     * Returns null for missing arguments, absent storage, no table row, or a file that is gone or
     * cannot be decoded; in the last two cases the row's thumbnail path is also cleared.
     */
    public static Bitmap loadThumbnailFromCache(Context context, String netPath, String accountName) {
        if (context == null || netPath == null || netPath.length() == 0) {
            return null;
        }
        if (!hasExternalStorage(-1)) {
            Log.e("ml", "CloudCache--->loadFromCache--->not found SDcard!");
            return null;
        }
        // After an earlier failure the stored path is an empty string, not null. new File("") does
        // not exist, so the call falls through to the cleanup below and returns null again.
        String path = queryThumbnailCachePath(context, netPath, accountName);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        boolean exists = file.exists();
        Bitmap bitmap = null;
        try {
            if (exists) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at the stored pixel size into full 8-bit ARGB, with no density scaling
                // or dithering.
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = false;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Drop the cache entry when the cached file is missing or could not be decoded
            if (bitmap == null) {
                // A file that exists but failed to decode is removed so it is not retried. The row
                // itself stays, with only its path column emptied.
                if (exists) {
                    file.delete();
                }
                // The update matches the same account and path pair as the lookup, so only this
                // entry's thumbnail column is emptied.
                ContentResolver resolver = context.getContentResolver();
                String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
                String[] selectionArgs = { accountName, netPath };
                ContentValues cv = new ContentValues();
                cv.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, "");
                resolver.update(CloudAlbumCacheDBItem.CONTENT_URI, cv, selection, selectionArgs);
            }
        }
        return bitmap;
    }

    /**
     * Reads only the first matching row. Null means no row matches the account and path, and
     * callers treat that as not cached.
     */
    public static String queryThumbnailCachePath(Context context, String netpath, String accountName) {
        String path = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
        String[] projection = { CloudAlbumCacheDBItem.THUMBNAILCACHEPATH };
        String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
        String[] selectionArgs = { accountName, netpath };
        Cursor c = resolver.query(uri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            path = c.getString(c.getColumnIndexOrThrow(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH));
        }
        c.close();
        return path;
    }

    /**
     * Mirrors loadThumbnailFromCache but reads and clears the screennail column, leaving the
     * thumbnail column of the same row untouched.
     */
    public static Bitmap loadScreennailFromCache(Context context, String netPath, String accountName) {
        if (context == null || netPath == null || netPath.length() == 0) {
            return null;
        }
        if (!hasExternalStorage(-1)) {
            Log.e("ml", "CloudCache--->loadScreennailFromCache--->not found SDcard!");
            return null;
        }
        String path = queryScreennailCachePath(context, netPath, accountName);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        boolean exists = file.exists();
        Bitmap bitmap = null;
        try {
            if (exists) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inDither = false;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Drop the cache entry when the cached file is missing or could not be decoded
            if (bitmap == null) {
                if (exists) {
                    file.delete();
                }
                ContentResolver resolver = context.getContentResolver();
                String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
                String[] selectionArgs = { accountName, netPath };
                ContentValues cv = new ContentValues();
                cv.put(CloudAlbumCacheDBItem.SCREENNAILPATH, "");
                resolver.update(CloudAlbumCacheDBItem.CONTENT_URI, cv, selection, selectionArgs);
            }
        }
        return bitmap;
    }

    /**
     * Reads only the first matching row; null means no row exists for this account and path.
     */
    public static String queryScreennailCachePath(Context context, String netpath, String accountName) {
        String path = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
        String[] projection = { CloudAlbumCacheDBItem.SCREENNAILPATH };
        String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
        String[] selectionArgs = { accountName, netpath };
        Cursor c = resolver.query(uri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            path = c.getString(c.getColumnIndexOrThrow(CloudAlbumCacheDBItem.SCREENNAILPATH));
        }
        c.close();
        return path;
    }

    /**
     * The row is written before the file. If the write below fails, the table already names
     * sdPath; the next load then finds no decodable file and blanks the column.
     */
    public static boolean cacheThumbnailBitmap(Context context, Bitmap bmp, String uri, String accountName) {
        FileOutputStream fos = null;
        if (context == null || bmp == null || uri == null) {
            Log.d("zym", "CloudCache--->cacheThumbnailBitmap--->context or bitmap or uri is null!");
            return false;
        }
        // The file name is the remote path with its last extension stripped. For example, uri
        // "a/photo.jpg" for account "u" gives CACHEPATH/u/thumbnail/a/photo, and slashes in uri
        // become subfolders.
        String sdPath = CACHEPATH + "/" + accountName + "/thumbnail/" + getFileNameNoEx(uri);
        // Canonical resolution collapses ".." segments and links, so a name that would land
        // outside the cache root returns false before anything is written.
        if (!isInCacheDirectory(new File(sdPath))) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = CloudAlbumCacheDBItem.CONTENT_URI;
        String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
        String[] selectionArgs = { accountName, uri };
        Cursor c = resolver.query(contentUri, null, selection, selectionArgs, null);
        ContentValues cv;
        int row;
        // An existing row for this account and path is updated in place, keeping any screennail
        // path it already has. Otherwise a new row is inserted with only the thumbnail column set.
        if (c.moveToFirst()) {
            c.close();
            cv = new ContentValues();
            cv.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, sdPath);
            row = resolver.update(contentUri, cv, selection, selectionArgs);
            // Only -1 counts as failure here; an update that touches zero rows still goes on to
            // the file write.
            if (-1 == row) {
                return false;
            }
        } else {
            c.close();
            cv = new ContentValues();
            cv.put(CloudAlbumCacheDBItem.ACCOUNTNAME, accountName);
            cv.put(CloudAlbumCacheDBItem.FILEPATH, uri);
            cv.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, sdPath);
            if (resolver.insert(contentUri, cv) == null) {
                return false;
            }
        }
        try {
            File file = new File(sdPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Written as JPEG at quality 80 whatever the source format, so any alpha channel is
            // dropped and an earlier file at this path is overwritten.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing a file stream a second time has no effect; this close matters when compress
            // or flush throws before the close above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isInCacheDirectory(File file) {
        try {
            // The trailing separator stops a sibling folder whose name merely starts with the
            // root's name from passing the prefix test.
            String base = new File(CACHEPATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cuts at the last dot, so "a.b.jpg" gives "a.b"; null, empty or dot-free strings come back
     * unchanged. A dot in a folder name also counts, so "dir.v2/img" gives "dir".
     */
    private static String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < filename.length()) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Unlike the thumbnail path, the screennail file keeps the full remote path including its
     * extension; otherwise the flow matches cacheThumbnailBitmap.
     */
    public static boolean cacheScreennailBitmap(Context context, Bitmap bmp, String uri, String accountName) {
        FileOutputStream fos = null;
        if (context == null || bmp == null || uri == null) {
            return false;
        }
        String sdPath = CACHEPATH + "/" + accountName + "/Screennail/" + uri;
        if (!isInCacheDirectory(new File(sdPath))) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = CloudAlbumCacheDBItem.CONTENT_URI;
        String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
        String[] selectionArgs = { accountName, uri };
        Cursor c = resolver.query(contentUri, null, selection, selectionArgs, null);
        ContentValues cv;
        int row;
        if (c.moveToFirst()) {
            c.close();
            cv = new ContentValues();
            cv.put(CloudAlbumCacheDBItem.SCREENNAILPATH, sdPath);
            row = resolver.update(contentUri, cv, selection, selectionArgs);
            if (-1 == row) {
                return false;
            }
        } else {
            c.close();
            cv = new ContentValues();
            cv.put(CloudAlbumCacheDBItem.ACCOUNTNAME, accountName);
            cv.put(CloudAlbumCacheDBItem.FILEPATH, uri);
            cv.put(CloudAlbumCacheDBItem.SCREENNAILPATH, sdPath);
            if (resolver.insert(contentUri, cv) == null) {
                return false;
            }
        }
        Log.d("zym", "CloudCache-->cacheScreennailBitmap-->path-->" + sdPath);
        try {
            File file = new File(sdPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies raw bytes from the stream instead of re-encoding a bitmap, so the cached file keeps
     * the source's own encoding.
     */
    public static boolean cacheScreennailBitmap(Context context, InputStream inputStream, String uri, String accountName) {
        FileOutputStream fos = null;
        InputStream bis = null;
        if (context == null || inputStream == null || uri == null) {
            return false;
        }
        String sdPath = CACHEPATH + "/" + accountName + "/Screennail/" + uri;
        if (!isInCacheDirectory(new File(sdPath))) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = CloudAlbumCacheDBItem.CONTENT_URI;
        String selection = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + "=?";
        String[] selectionArgs = { accountName, uri };
        Cursor c = resolver.query(contentUri, null, selection, selectionArgs, null);
        ContentValues cv;
        int row;
        if (c.moveToFirst()) {
            c.close();
            cv = new ContentValues();
            cv.put(CloudAlbumCacheDBItem.SCREENNAILPATH, sdPath);
            row = resolver.update(contentUri, cv, selection, selectionArgs);
            if (-1 == row) {
                return false;
            }
        } else {
            c.close();
            cv = new ContentValues();
            cv.put(CloudAlbumCacheDBItem.ACCOUNTNAME, accountName);
            cv.put(CloudAlbumCacheDBItem.FILEPATH, uri);
            cv.put(CloudAlbumCacheDBItem.SCREENNAILPATH, sdPath);
            if (resolver.insert(contentUri, cv) == null) {
                return false;
            }
        }
        try {
            File file = new File(sdPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(inputStream);
            // Copies in 51,200-byte (50 KiB) chunks until read returns -1.
            byte[] buffer = new byte[51200];
            while (true) {
                int readCount = bis.read(buffer);
                if (readCount != -1) {
                    fos.write(buffer, 0, readCount);
                } else {
                    fos.flush();
                    fos.close();
                    // Closing the buffered wrapper also closes the caller's inputStream, so that
                    // stream cannot be reused after a successful copy.
                    bis.close();
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here only when both were opened; if opening the file stream
            // throws, the caller's stream is left open.
            if (fos != null && bis != null) {
                try {
                    bis.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every file and folder under the root, then the root itself, then every table row.
     * Rows are deleted even when the directory is absent or not writable. The root is not
     * recreated here; later cache writes rebuild the folders they need.
     */
    public static void clearCache(Context context) {
        if (hasExternalStorage(-1)) {
            File file = new File(CACHEPATH);
            if (file.exists() && file.isDirectory() && file.canWrite()) {
                deleteDirectory(file);
                file.delete();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(CloudAlbumCacheDBItem.CONTENT_URI, null, null);
        }
    }

    /**
     * Sums all file sizes recursively and picks a unit by binary thresholds. For example, 1536
     * bytes gives "1.50K" and 512 gives "512" with no unit. A missing directory, or a total of 1
     * TiB or more, leaves the result at "0".
     */
    public static String getCacheSize() {
        File cachePathDirectory = new File(CACHEPATH);
        String result = "0";
        if (cachePathDirectory.exists()) {
            DecimalFormat formatter = new DecimalFormat("#.00");
            long size = getFileSize(cachePathDirectory);
            if (size < 1024) {
                result = String.valueOf(size);
            } else if (size < 1048576) {
                result = formatter.format(size / 1024.0d) + "K";
            } else if (size < 1073741824) {
                result = formatter.format(size / 1048576.0d) + "M";
            } else if (size < 1099511627776L) {
                result = formatter.format(size / 1073741824.0d) + "G";
            }
        }
        return result;
    }

    private static long getFileSize(File f) {
        long result = 0;
        if (f != null) {
            // Walks directories depth first; only regular files add to the total, so folder
            // entries themselves count nothing.
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    result += file.length();
                } else {
                    result += getFileSize(file);
                }
            }
        }
        return result;
    }

    private static void deleteDirectory(File f) {
        if (f != null) {
            // Empties each child folder before deleting it, because File.delete removes a
            // directory only when it is empty; the top folder is left for the caller.
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    deleteDirectory(file);
                    file.delete();
                }
            }
        }
    }

    /**
     * 1296000000 ms is 15 days. The age comes from the root folder's own modification time, which
     * changes only when entries directly inside it are added, removed or renamed, not when deeper
     * files are rewritten.
     */
    public static void autoClearCache(Context context) {
        if (hasExternalStorage(-1)) {
            File file = new File(CACHEPATH);
            if (file.exists() && file.isDirectory() && System.currentTimeMillis() - file.lastModified() >= 1296000000) {
                clearCache(context);
            }
        }
    }
}
