/*
 * Copies log lines to a file through a background writer thread. The constructor sets the path,
 * creates the shared queue, marks logging as running and opens the file; the thread must then be
 * started. trace() logs to Android's log and, while running, adds the line to LOGS and the queue
 * and wakes run(), which takes one line at a time and writes it with FileHelper.writeFile. All
 * state is static, so it is shared across the process, and a storage error or a -1 write result
 * ends logging.
 */
package com.lorvitro.android.tools.log;

import android.util.Log;

import com.lorvitro.android.exception.SDNotEnouchSpaceException;
import com.lorvitro.android.exception.SDUnavailableException;
import com.lorvitro.android.service.data.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class LogX extends Thread {
	private static final String TAG = "== LogTrace ==";
	public static String LOG_PATH = "/sdcard/dbank/Log/";
	private static final String FILENAME = "log.txt";
	/**
	 * Line count that triggers a reset: when LOGS reaches 50, the list is cleared and the file is
	 * deleted and reopened.
	 */
	private static int MAXLOGSIZE = 50;
	public static Vector<String> LOGS = new Vector<String>();
	private static RandomAccessFile file = null;
	private static boolean isRunnig = false;

	private static Queue<String> lstStorageTask = null;

	public LogX(String logpath) {
		LOG_PATH = logpath;
		lstStorageTask = new LinkedList<String>();
		isRunnig = true;

		openFile();
	}

	public static void openFile() {
		String file_path = LOG_PATH + "/" + FILENAME;
		// Does nothing if a file is already open; on any failure the handle is closed and left
		// null.
		if (file == null) {
			try {
				Log.i(TAG, "initial LogX RandomAccessFile...");
				file = new RandomAccessFile(FileHelper.createFile(file_path),
						"rw");
				if (file == null) {
					Log.i(TAG, "contruct file error!!!");
				}
			} catch (Exception e) {
				closeFile();
				Log.i(TAG, "" + e.getMessage());
			}
		}
	}

	public static void trace(String tag, String data) {
		Log.i(tag, data);
		if (data == null) {
			data = "java.lang.NullPointerException.";
		}
		if (isRunnig) {
			synchronized (lstStorageTask) {
				// Once 50 lines have been logged since the last reset, the file is replaced before
				// this line is added, so the count starts again at one.
				if (LOGS.size() >= MAXLOGSIZE) {
					LOGS.removeAllElements();
					deleteFile();
					closeFile();
					openFile();
				}
				LOGS.addElement(data);
				lstStorageTask.add(tag + " >>>>>>>>> " + data);
				lstStorageTask.notify();
			}
		}
	}

	public void run() {
		while (isRunnig) {
			try {
				if (lstStorageTask == null) {
					Log.i(TAG, "In storage thread the lstStorageTask is null.");
					break;
				}

				String task = null;
				synchronized (lstStorageTask) {
					// Waits only when the queue is empty; the second check covers waking with
					// nothing queued, such as a spurious wake-up.
					if (lstStorageTask.isEmpty()) {
						lstStorageTask.wait();
					}
					if (!lstStorageTask.isEmpty()) {
						task = lstStorageTask.poll();
					}
				}

				try {
					if (task != null) {
						// Written under the queue's lock, so trace() cannot close and reopen the file
						// during the write. A -1 result stops the thread and drops every queued line.
						synchronized (lstStorageTask) {
							if (FileHelper.writeFile(file, task.getBytes()) == -1) {
								isRunnig = false;
								closeFile();
								clearLogTaskList();
							}
						}
					}
				} catch (SDUnavailableException e) {
					writeLogError();
					Log.i(TAG, "" + e.getMessage());
				} catch (SDNotEnouchSpaceException e) {
					writeLogError();
					Log.i(TAG, "" + e.getMessage());
				}
			} catch (InterruptedException e) {

				Log.i(TAG, "The write file thread is closed.");
				isRunnig = false;
				break;
			}
		}
	}

	private static void writeLogError() {
		isRunnig = false;
		closeFile();
		clearLogTaskList();
	}

	public static void closeFile() {
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e1) {
			Log.i(TAG, "file.close() Exception!!!");
		} finally {
			// Reset to null even if close throws, so the next openFile opens a new handle.
			file = null;
		}
	}

	private static void clearLogTaskList() {
		synchronized (lstStorageTask) {
			lstStorageTask.clear();
		}
	}

	public static void deleteFile() {
		String file_path = LOG_PATH + "/" + FILENAME;
		File file = new File(file_path);
		if (file.exists()) {
			try {
				if (file.delete()) {
					Log.i("LogX", "Delete log file success");
				} else {
					Log.e("LogX", "Delete log file failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
