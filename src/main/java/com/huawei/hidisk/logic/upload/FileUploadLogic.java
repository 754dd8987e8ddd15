/*
 * Queues uploads on a shared TaskQueue and lets callers cancel the latest one. uploadFile creates
 * the queue on first use from FusionField.maxDownloadCount. It wraps the file in an UploadFileTask
 * tied to an UploadProgressHandler and records the returned TaskHandle. CancelUpLoad cancels that
 * handle and calls setDoHandler(false) on the handler.
 */
package com.huawei.hidisk.logic.upload;

import android.os.Handler;

import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.comm.services.threadpool.TaskQueue;
import com.huawei.gallery.fusion.FusionField;

public class FileUploadLogic {

	private static FileUploadLogic instance = null;

	private TaskHandle mTashHandle;

	TaskQueue queue;
	
	private UploadProgressHandler uph;
	
	private final String TAG = "FileUploadLogic";

	public FileUploadLogic() {
	}

	/**
	 * 获得当前的实例
	 * 
	 * @return 返回的实例对像
	 */
	public static FileUploadLogic getInstance() {
		if (instance == null)
			instance = new FileUploadLogic();
		return instance;
	}

	/**
	 * 处理上传<br>
	 * 将上传任务加入线程池
	 * 
	 * @param path
	 *            上传文件的路径
	 * @param handler
	 *            处理 给上层服务提供消息
	 * @param upTo
	 *            文件上传到路径地址，也就是服务器的路径上
	 * @param rootfs
	 *            根节点
	 */
	public synchronized void uploadFile(String path, Handler handler, String upTo, String rootfs) {
        if (queue == null) {
            queue = new TaskQueue(FusionField.maxDownloadCount);
        }
		UploadFileTask uft = new UploadFileTask(path, handler, upTo);
		uft.setRootfs(rootfs);
		uph = new UploadProgressHandler(uft, handler);
		uft.setHanlder(uph);
		// mTashHandle and uph are overwritten on every call, so CancelUpLoad reaches only the most
		// recent upload.
		mTashHandle = queue.addTask(uft);
	}

	/**
	 * 停止此线程连接
	 */
	public void CancelUpLoad() {
		// Before any upload, the handle is null and this call does nothing.
		if (null != mTashHandle){
			mTashHandle.cancel();
			uph.setDoHandler(false);
		}
	}
}
