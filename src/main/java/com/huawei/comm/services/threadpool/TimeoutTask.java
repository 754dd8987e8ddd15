package com.huawei.comm.services.threadpool;

import java.util.TimerTask;

/**
 * It is the timeout task timer.
 * <p>
 * It will be called when tast timeout, especial for running task which runs too
 * long.
 */
public class TimeoutTask extends TimerTask {
    private TaskQueue taskQueue = null;
    private TaskHandleImpl taskHandle = null;

    protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
	this.taskQueue = taskQueue;
	this.taskHandle = taskHandle;
    }

    /**
     * Implement the timing logic.
     */
    @Override
    public void run() {
	// With either reference missing, the timeout does nothing.
	if ((null == this.taskHandle) || (null == this.taskQueue)) {
	    return;
	}

	/* Judge task state, and handle it according to the state */
	switch (this.taskHandle.getState()) {
	/* notification when task is waiting */
	case TaskHandle.TASK_STATE_WAITING:
	    // A task still queued is removed and reported as RESPONSE_TIMEOUT_ONRUN. A running task
	    // has its thread terminated and gets RESPONSE_TIMEOUT_RUNNING. Other states are ignored.
	    this.taskQueue.removeTask(this.taskHandle);
	    this.taskHandle.getTaskObject().onTaskResponse(
		    TaskObject.RESPONSE_TIMEOUT_ONRUN);
	    break;

	/* notification when task is running */
	case TaskHandle.TASK_STATE_RUNNING:

	    this.taskQueue.terminateTaskRunning(this.taskHandle.getTaskThread(),
		    this.taskHandle);

	    this.taskHandle.getTaskObject().onTaskResponse(
		    TaskObject.RESPONSE_TIMEOUT_RUNNING);
	    break;

	default:
	    break;
	}
    }
}
