package com.huawei.comm.services.threadpool;

/**
 * It is the task handle interface defined by the application.
 * <p>
 * A task is created by thread pool and some information about the task handle
 * by, such as task status.
 */
public interface TaskHandle {
	/**
	 * The initial state of the task
	 */
	public final static int TASK_STATE_INITIALIZE = 0;
	/**
	 * The task is waiting to run
	 */
	public final static int TASK_STATE_WAITING = 1;
	/**
	 * The task is in running
	 */
	public final static int TASK_STATE_RUNNING = 2;

	/**
	 * The task has finished
	 */
	public final static int TASK_STATE_FINISHED = 3;

	/**
	 * The task has been cancelled
	 */
	public final static int TASK_STATE_CANCEL = 4;

	/**
	 * The task has been cancelRunning
	 */
	public final static int TASK_STATE_CANCELRUNNING = 5;

	/**
	 * Cancel a task.
	 * 
	 * @return The task cancel result.
	 */
	public boolean cancel();

	/**
	 * Get the task object related to the task handle.
	 * 
	 * @return The task object.
	 */
	public TaskObject getTaskObject();

	/**
	 * Get current state
	 * 
	 * @see TASK_STATE_INITIALIZE for default state.
	 * @see TASK_STATE_WAITING for Waiting to run.
	 * @see TASK_STATE_RUNNING for Running state in a running thread.
	 * @see TASK_STATE_CANCEL for Canceled.
	 * @return The current state of the task.
	 */
	public int getState();
}
