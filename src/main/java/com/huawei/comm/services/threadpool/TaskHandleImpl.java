package com.huawei.comm.services.threadpool;

/**
 * The implement of the TaskHandle.
 * <p>
 * A task is created by thread pool and some information about the task handle
 * by, such as task status.
 */
public class TaskHandleImpl implements TaskHandle {
	private TaskQueue taskQueue = null;
	private TaskObject taskObject = null;
	private TaskThread taskThread = null;
	private int state = TaskHandle.TASK_STATE_INITIALIZE;

	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	/**
	 * Cancel a task.
	 * 
	 * @return The task cancel result.
	 */
	public boolean cancel() {
		boolean ret = false;

		// With no queue, the timer and the task object are left untouched and false is returned.
		if (null == taskQueue) {
			return ret;
		}

		if (null != taskObject) {
			// The timer is stopped before the state is checked, so a cancel in any state keeps the
			// timeout task from firing later.
			taskObject.stopTimeoutTimer();
		}

		// onCancelTask is called only for WAITING and RUNNING. An already cancelled task reports
		// true with no callback. INITIALIZE, FINISHED and CANCELRUNNING return false.
		switch (this.state) {
		case TaskHandle.TASK_STATE_WAITING:
			ret = this.taskQueue.removeTask(this);
			this.taskObject.onCancelTask();
			break;

		case TaskHandle.TASK_STATE_RUNNING:
			this.taskQueue.terminateTaskRunning(this.taskThread, this);
			this.taskObject.onCancelTask();
			ret = true;
			break;

		case TaskHandle.TASK_STATE_CANCEL:
			ret = true;
			break;

		default:
			break;

		}

		// The task object is dropped in every state, so getTaskObject() returns null after any
		// cancel.
		taskObject = null;
		return ret;
	}

	/**
	 * Get the task object related to the task handle.
	 * 
	 * @return The task object.
	 */
	public TaskObject getTaskObject() {
		return this.taskObject;
	}

	/**
	 * It gets the TaskThread which handles the thread.
	 * 
	 * @return The TaskThread.
	 */
	protected TaskThread getTaskThread() {
		return this.taskThread;
	}

	/**
	 * Set the current TaskThread.
	 * <p>
	 * Call this method to reference the TaskThread which handles the thread.
	 * 
	 * @param taskThread
	 *            The TaskThread which is be referenced.
	 */
	protected void setTaskThread(TaskThread taskThread) {
		this.taskThread = taskThread;
	}

	/**
	 * Set current state
	 * 
	 * @param state
	 *            The state
	 * @see TASK_STATE_INITIALIZE for default state.
	 * @see TASK_STATE_WAITING for Waiting to run.
	 * @see TASK_STATE_RUNNING for Running state in a running thread.
	 * @see TASK_STATE_CANCEL for Canceled.
	 */
	protected void setState(int state) {
		this.state = state;
	}

	/**
	 * Get current state
	 * 
	 * @see TASK_STATE_INITIALIZE for default state.
	 * @see TASK_STATE_WAITING for Waiting to run.
	 * @see TASK_STATE_RUNNING for Running state in a running thread.
	 * @see TASK_STATE_CANCEL for Canceled.
	 * @return The current state of the task.
	 */
	public int getState() {
		return this.state;
	}
}
