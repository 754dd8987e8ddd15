/*
 * Downloads an HTTP response body into a file supplied by the callback, reports progress, and
 * routes cancel, pause and SD-card failures to the download callbacks. doTask clears the success
 * flag, notifies start, runs the inherited task, then notifies success. The read step gets the
 * target file from IDownloadCallback.createFile, copies the stream into it in 256 KB chunks while
 * a Timer reports progress, and fails if the bytes written differ from the expected length. Every
 * download task shares one static queue, created lazily by the constructor or updateMaxCount, and
 * sendTaskReq adds the task to it. httpCallback is cast to IDownloadCallback throughout.
 */
package com.huawei.comm.services.connection;

import android.util.Log;

import com.lorvitro.android.exception.SDNotEnouchSpaceException;
import com.lorvitro.android.exception.SDUnavailableException;
import com.lorvitro.android.service.data.FileHelper;
import com.lorvitro.android.tools.log.LogX;
import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.comm.services.threadpool.TaskQueue;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * <p>
 * Title: DownloadTask.java
 * </p>
 * <p>
 * Description: 业务下载数据类
 * </p>
 */
public class DownloadTask extends ConnectionTask {
	//是否下载成功
	protected boolean isDownloadSuccess = false;

	// 下载任务队列
	protected static TaskQueue downloadQueue;
	
	/**
	 * Period of the progress timer, in milliseconds. It is read only when the timer is scheduled,
	 * so changing it during a read does not affect that read's timer.
	 */
	public int refresh_time = 3000;

	
	/**
	 * A new Timer is made for each read that gets a file, and the finally block cancels it however
	 * the read ends.
	 */
	Timer timerRead;

	@Override
	protected void doTask() throws Exception, Error {
		Log.i("DownloadTask", "doTask");
		// Cleared at the start so a task that runs again does not keep an earlier success.
		isDownloadSuccess = false;
		this.startDownloadCallback();
		super.doTask();
		this.successDownloadCallback();
	}

	/**
	 * Runs the inherited read step, then this class's override, which itself begins with the
	 * inherited step.
	 */
	protected void readResponseData() throws Exception, IOException,
			InterruptedException, UnsupportedEncodingException, JSONException {
		super.readDownloadData();
		this.readDownloadData();
	}

	/**
	 * 下载数据
	 */
	@Override
	protected void readDownloadData() throws IOException, InterruptedException {
		super.readDownloadData();

		// Expected byte count of this response. It sets the file size requested from createFile
		// and is compared with downLen once the stream ends.
		long dataLen = fileLenght;
		Log.d("DownloadTask", "readDownloadData()--dataLen = " + dataLen);
		contentLen = fileLenght;
		// 停止超时时钟
		stopTimeoutTimer();
		try {
			// 每次循环读取字节数
			int buffLen = 0;
			
			// Progress covers the whole file, not just this response: with breakpoint 1000 and
			// dataLen 500 the bar starts at 1000 of 1500.
			LogX.trace("a: ", "breakpoint: "+breakpoint+" totalLen: "+(breakpoint+dataLen));
			// 设置进度条的初始信息
			setDataLength(breakpoint, breakpoint + dataLen);
			// 文件下载缓冲buffer
	
			byte[] buffer = new byte[1024*256];
			//调用该接口，创建下载文件
			file = ((IDownloadCallback) httpCallback).createFile(dataLen);

			//如果文件创建成功
			/*进行刷新进度条的定时器,每refresh_time毫秒更新一次*/
			if(file!=null)
			{
				// The timer and read loop run only when createFile returned a file; with null
				// nothing is read and the download fails below.
				timerRead = new Timer();
				// Runs on the timer thread and reports breakpoint + downLen out of breakpoint +
				// contentLen. It stays silent while the task is canceled or paused.
				timerTask = new TimerTask(){
					@Override
					public void run() {
						
						if(canceled==false && paused==false){
							setDataLength(breakpoint + downLen, breakpoint + contentLen);
						}
					}
				};
				// A delay of 0 gives one report at once, then one every refresh_time ms, every 3 s
				// at the default 3000.
				timerRead.schedule(timerTask, 0, refresh_time);
				
				Log.i("--- ConnectionTask ---", "is.available()==>"+is.available());
				while (is != null && (buffLen = is.read(buffer)) != -1) {
					// Checked before writing, so no chunk read after a cancel or pause reaches the
					// file.
					if (canceled || paused) {
						throw new InterruptedException();
					}

					if (buffLen > 0) {
						// If the SD card goes away mid-download, the read stops through the
						// interrupted path.
						if (!FusionField.sdCardIsExist) {
							throw new InterruptedException();
						}
						// 截取buffer中有用的字节
						
						byte[] tempBuff = new byte[buffLen];
						// writeFile takes a whole array, so the used part is copied out: a
						// 1000-byte read gives a 1000-byte array, not the 256 KB buffer.
						System.arraycopy(buffer, 0, tempBuff, 0, buffLen);
						// 将有用字节数写入到文件中
						int len = FileHelper.writeFile(file, tempBuff);
						// A -1 from writeFile counts as a write failure.
						if (len == -1) {
							Log.i("readDowndata", String.valueOf(-1));
							throw new IOException();
						}
						Log.i("readDowndata", String.valueOf(len));
						// Counts bytes written, which the final length check and the progress
						// timer both read.
						downLen = downLen + len;

						if (canceled || paused) {
							Log.i("--- ConnectionTask ---", "canceled=true");
							timerRead.cancel();
							throw new InterruptedException();
						}
						
						

					}
				}

				//实际读取的数据大小与记录的文件大小不一致时，下载失败
				if(dataLen != downLen)
					throw new InterruptedException();

				/*任务暂停或者取消时停止定时器并中断*/
				if(paused == true || canceled == true)
				{
					timerRead.cancel();
					throw new InterruptedException();
				}
				else
				{
					// Reached only when the written length equals dataLen and the task is neither
					// paused nor canceled.
					timerRead.cancel();
					isDownloadSuccess = true;
				}
			}
			else
			{
				// No file to write to: a failure, not a success (for want of space createFile has
				// told it already and cancelled the task, so nothing more is told).
				throw new IOException();
			}
				
		} catch (IOException ioE) {

			// SocketTimeoutException为IOException的子类, 超时的时候抛出的异常
			throw new IOException();

		} catch (SDUnavailableException sdUnavailableE) {
			// responseCode records the cause before the SD failure is turned into an
			// InterruptedException. handlerInterruptedException then handles it as a cancel or
			// pause if one of those flags is set.
			responseCode = FusionCode.NO_SDCARD;
			throw new InterruptedException("SDUnavailableException");
		} catch (SDNotEnouchSpaceException sdNotEnoughE) {
			responseCode = FusionCode.LOW_MEMORY;
			throw new InterruptedException("SDNotEnouchSpaceException");
		} finally {
			// However the read ends, the progress timer stops with it.
			if (timerRead != null) {
				timerRead.cancel();
			}
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownloadCallback() {
		// With no callback, every notification in this class is skipped.
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).startDownloadCallback();
		}
	}

	/**
	 * 下载成功
	 */
	protected void successDownloadCallback() {
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).successDownloadCallback();
		}
	}

	/**
	 * 功能：取消时的事件通知
	 * 
	 * @param : 无
	 * @return : 无
	 */
	@Override
	public void onCancelTask() {
		// Runs the inherited cancel handling before telling the download callback.
		super.onCancelTask();
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).canceledCallback();
		}
	}

	/**
	 * 功能：暂停了下载任务
	 * 
	 * @param : 无
	 * @return : 无
	 */
	public void onPausedTask() {
		// The flag is set before the callback runs, so the progress timer stops reporting.
		paused = true;
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).pausedCallback();
		}
	}

	/**
	 * 功能：通知已经下载的数据长度和总长度
	 * 
	 * @param : 无
	 * @return : 无
	 */
	public void setDataLength(long getLength, long totalLength) {
		// Called from the reading thread at the start and from the timer thread afterwards.
		if (httpCallback != null) {
			((IDownloadCallback) httpCallback).onProgressChanged(getLength, totalLength);
		}
	}

	/**
	 * 处理异常情况
	 * 
	 * @param e
	 */
	protected void hanlderException(Exception e) {
		setError(e.toString());
	}

	@Override
	protected void handlerInterruptedIOException(Exception e) {
		// Cancel takes precedence over pause. With neither flag set, the inherited handling runs.
		if (canceled) {
			onCancelTask();
		} else if (paused) {
			onPausedTask();
		} else {
			super.handlerInterruptedIOException(e);
		}
	}

	@Override
	protected void handlerInterruptedException(InterruptedException interExp) {
		if (canceled) {
			onCancelTask();
		} else if (paused) {
			onPausedTask();
		} else {
			super.handlerInterruptedException(interExp);
		}
	}

	protected void handlerError(Error e) {
		// After a timeout the error is dropped and nothing is recorded.
		if (isTimeOut) {
			return;
		}
		setError(e.toString());
	}

	/**
	 * 功能： 添加任务到下载任务队列中
	 * 
	 * 
	 */
	@Override
	public TaskHandle sendTaskReq() {
		TaskHandle mTaskHandle = null;
		// Null is returned only if the queue does not exist or addTask returns null. Any
		// constructor call or updateMaxCount creates the queue.
		if (downloadQueue != null) {
			mTaskHandle = downloadQueue.addTask(this);
		}

		return mTaskHandle;
	}

	/**
	 * 功能： 更新下载任务最大并发数
	 * 
	 * @param upDateCount
	 */
	public static void updateMaxCount(int upDateCount) {
		// If no queue exists yet, one is created with the default FusionField.maxDownloadCount
		// before the new limit is applied.
		if (downloadQueue == null) {
			downloadQueue = new TaskQueue(FusionField.maxDownloadCount);
		}
		downloadQueue.updateDownloadMaxCount(upDateCount);
	}

	public DownloadTask(IHttpCallback httpCallback, String url) {
		super(httpCallback);
		this.httpUrl = url;

		// The first constructed task creates the queue, and every later task reuses it.
		if (downloadQueue == null) {
			// 初始化下载任务队列
			downloadQueue = new TaskQueue(FusionField.maxDownloadCount);
		}
	}
}
