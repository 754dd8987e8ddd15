package com.huawei.comm.services.threadpool;

import android.util.Log;

/**
 * It is the task running thread.
 * 
 * It is a common thread for running task. The thread will be running continue,
 * unless it is terminated by a high priority thread.
 */
public class TaskThread extends Thread {
    private TaskQueue taskQueue = null;
    private boolean isTerminate = false;

    protected TaskThread(TaskQueue taskQueue) {
	this.taskQueue = taskQueue;
    }

    /**
     * The running logic of the thread.
     */
    public void run() {
	this.taskQueue.increaseIdleCount();

	TaskHandleImpl taskHandle = null;
	TaskObject taskObject = null;

	while (true) {
	    try {
		// A thread exits between tasks while the pool holds more threads than the maximum, so
		// extra threads retire.
		if (this.taskQueue.getThreadCount() > this.taskQueue.getMaxThreadCount()) {
		    break;
		}

		taskHandle = this.taskQueue.obtainTask(this);
		if (null == taskHandle) {
		    break;
		}
	    } catch (InterruptedException ex) {
		break;
	    }

	    // A thread is not counted as idle while a task runs. It is counted again once the task
	    // ends, however it ends (success, cancel before it ran, interrupt or termination).
	    this.taskQueue.decreaseIdleCount();

	    try {
		taskObject = taskHandle.getTaskObject();
		if (null != taskObject) {
		    Log.d("TaskObject", "run  ");
		    taskObject.startTimeoutTimer();
		    taskObject.runTask();
		    taskHandle.setState(TaskHandle.TASK_STATE_FINISHED);
		    this.taskQueue.increaseIdleCount();
		    taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
		    // The state is FINISHED here, so cancel() only stops the timer and drops the task
		    // object. No cancel callback fires.
		    taskHandle.cancel();
		} else {
		    // cancelled before it ran: the thread is idle again
		    this.taskQueue.increaseIdleCount();
		}
	    } catch (InterruptedException ex) {
		/**
		 * terminated and exit
		 */
		if (this.isTerminate() == false) {
		    this.taskQueue.increaseIdleCount();
		} else {
		    // An interrupt with the terminate flag set ends the thread. Otherwise it asks for the
		    // next task. Counted idle again here too, for the decrease after the loop.
		    this.taskQueue.increaseIdleCount();
		    break;
		}
	    }
	}

	// This balances the increase made before leaving the loop. Then the thread is removed from the
	// queue.
	this.taskQueue.decreaseIdleCount();
	this.taskQueue.deleteThread(this);
    }

    /**
     * Set the flag value whether thread is terminate.
     * 
     * @param isTerminate
     *            The flag value.
     */
    public void setTerminate(boolean isTerminate) {
	synchronized (this) {
	    this.isTerminate = isTerminate;
	}
    }

    /**
     * Test whether thread is terminate.
     * 
     * @return The flag value of whether thread is terminate.
     */
    public synchronized boolean isTerminate() {
	return this.isTerminate;
    }
}
