/*
 * Reads a whole HTTP response body into memory and passes the bytes to
 * IRequestCallback.onReceiveData, for normal and error responses alike. The caller's timeout is
 * kept in the inherited field. All request tasks share one static queue, created with a limit of 3
 * by the first constructor, and sendTaskReq adds the task to it.
 */
package com.huawei.comm.services.connection;

import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.comm.services.threadpool.TaskQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * Description:请求任务的类
 */
public class RequestTask extends ConnectionTask {
	/**
	 * The limit given to the shared request queue when it is created.
	 */
	private static final int maxCount = 3;
	// 请求任务队列
	private static TaskQueue requestQueue;

	public RequestTask(IHttpCallback httpCallback, String url, int timeout) {
		super(httpCallback);
		this.httpUrl = url;
		this.timeout = timeout;

		if (requestQueue == null) {
			// 初始化请求任务队列
			requestQueue = new TaskQueue(maxCount);
		}
	}

	/**
	 * 功能：错误响应数据处理 入口参数: HttpResonse resp 返回参数: throws IOException,
	 * InterruptedException
	 * 
	 * @throws JSONException
	 */
	@Override
	protected void readErrorResponse(HttpResponse resp)
			throws InterruptedException, JSONException, Exception {
		super.readErrorResponse(resp);
		// The error body goes to the same onReceiveData callback as a normal body, so the callback
		// receives both.
		this.readUserFormatData(fileLenght);
	}

	/**
	 * 功能：服务器返回正常响应数据处理
	 * 
	 * @throws JSONException
	 */
	@Override
	protected void readResponseData(HttpResponse resp) throws Exception,
			IOException, InterruptedException, UnsupportedEncodingException,
			JSONException {
		super.readResponseData(resp);
		this.readUserFormatData(fileLenght);
	}

	/**
	 * 功能：读取全部响应数据并通知回调
	 * 
	 * @throws InterruptedException
	 */
	private void readUserFormatData(long getLength) throws Exception,
			InterruptedException, UnsupportedEncodingException, JSONException,
			IOException {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();

			int buffLen;
			// 数据读取缓冲buffer
			byte[] buffer = new byte[1024 * 256];

			if (is == null) {
				throw new IOException();
			}
			// Reads until end of stream. Cancel is checked before a chunk is kept and pause after
			// it, and either one abandons the buffered data.
			while ((buffLen = is.read(buffer)) != -1) {
				if (canceled) {
					bos.toByteArray();

					bos.close();
					throw new InterruptedException();
				}
				bos.write(buffer, 0, buffLen);
				if (paused) {
					bos.toByteArray();

					bos.close();
					throw new InterruptedException();
				}

				if (is == null) {
					throw new IOException();
				}
			}
			// The callback gets the body only after the stream ends. An empty body arrives as a
			// zero-length array.
			byte[] byteArray = bos.toByteArray();
			if (httpCallback != null) {
				((IRequestCallback) httpCallback).onReceiveData(byteArray);
			}

		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}

	/**
	 * 功能： 添加任务到请求任务队列中
	 */
	@Override
	public TaskHandle sendTaskReq() {
		TaskHandle mTaskHandle = null;
		// Returns null if the queue has not been created. Any constructor call creates it.
		if (requestQueue != null) {
			mTaskHandle = requestQueue.addTask(this);
		}
		return mTaskHandle;
	}
}
