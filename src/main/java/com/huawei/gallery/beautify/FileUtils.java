/*
 * Writes a bitmap as a JPEG file under Constant.DEFAUT_PATH, creating that directory when absent,
 * and returns the file's absolute path. The smaller methods are the storage and path checks
 * saveImage relies on. saveImage writes nothing and returns null when external storage is not
 * mounted, the bitmap is null or imagePath is empty.
 */
package com.huawei.gallery.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.huawei.app.Constant;
import com.huawei.gallery.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	private String sdcardDir;

	private static final String DIRNAME = "images";

	private Context context;

	public FileUtils(Context context) {
		sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		this.context = context;
	}

	/**
	 * 检查外部存储是否已挂载
	 */
	protected boolean checkHasStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取图片后缀名
	 * 
	 * @param fileName
	 */
	protected String getFilePostfix(String fileName) {
		StringBuilder sb = new StringBuilder(fileName);
		// With no dot, lastIndexOf gives -1, so the whole name comes back; for photo.png the
		// result is png.
		int lastIndex = sb.lastIndexOf(".");
		return sb.substring(lastIndex + 1);
	}

	protected boolean checkHasDirectory(String dir) {

		File f = new File(dir);
		return f.exists();
	}

	protected boolean createSDDir(String dirName) throws IOException {
		File dir = new File(dirName);
		return dir.mkdirs();
	}

	protected boolean checkHasFile(String picName) {
		File f = new File(picName);
		return f.exists();
	}

	public String saveImage(Bitmap bm, String imagePath) throws IOException {
		String path = null;
		if (checkHasStorage() && bm != null) {
			String tmpPath = Constant.DEFAUT_PATH;
			if (!checkHasDirectory(tmpPath)) {
				createSDDir(tmpPath);
			}
			// A null imagePath throws here; only its length matters, not its content.
			if (imagePath.length() > 0) {
				// The name is the current time plus ".jpg", as the content is always JPEG at
				// quality 80, whatever the source's extension. Two saves in the same millisecond
				// share one name.
				String tmpFileName = System.currentTimeMillis() + ".jpg";
				System.out.println(getFilePostfix(imagePath));
				File f = new File(tmpPath + File.separator + tmpFileName);
				// Failing to open the file throws IOException to the caller; once open, the stream
				// is closed in finally even if compress or flush throws.
				FileOutputStream out = new FileOutputStream(f);
				try {
					bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
				} finally {
					out.close();
				}
				// Runs only after the stream is closed, so the file is complete by then.
				Util.updateSysDB(context);
				if(f != null){
					path = f.getAbsolutePath();					
				}
			}
		}
		return path;
	}
}
