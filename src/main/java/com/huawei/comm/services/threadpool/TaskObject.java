package com.huawei.comm.services.threadpool;

import java.util.TimerTask;

/**
 * It is the task entity interface defined by the application.
 * <p>
 * The entity of the task, including timeout information and code runTask() runTask
 * time out.
 */
public interface TaskObject {
	/**
	 * The task success flag.
	 */
	public final static int RESPONSE_SUCCESS = 0;

	/**
	 * The flag when task time out in on run.
	 */
	public final static int RESPONSE_TIMEOUT_ONRUN = 1;

	/**
	 * The flag when task is running and time out.
	 */
	public final static int RESPONSE_TIMEOUT_RUNNING = 2;

	/**
	 * Set the timer task which is run when the task times out.
	 *
	 * @param timeoutTask
	 *            The instance of the TimeoutTask.
	 */
	public void setTimeoutTask(TimerTask timeoutTask);

	/**
	 * Start the timeout timer for a running task which is running.
	 */
	public void startTimeoutTimer();

	/**
	 * Stop the timeout timer.
	 */
	public void stopTimeoutTimer();

	/**
	 * The main task code.
	 * <p>
	 * When a task is removed from the task list and put into the thread pool for
	 * execution, call the final concrete implementation task <code>runTask()<code> method.
	 * If a task is needed, you must implement this method in the interface.
	 * 
	 * @throws InterruptedException
	 *             When the thread running the task is interrupted.
	 */
	public void runTask() throws InterruptedException;

	/**
	 * Respond to task timeout event.
	 * <p>
	 * This method is called when the task times out. You can override this
	 * method to set the notification to the task originator caller when the
	 * task times out.
	 * 
	 * @param taskResponse
	 *            The task response.
	 * @see RESPONSE_SUCCESS for success run in a thread. @see
	 *      RESPONSE_TIMEOUT_ONRUN for timed out before running in a thread
	 *      running. @see RESPONSE_TIMEOUT_RUNNING for timed out when running in
	 *      a thread.
	 */
	public void onTaskResponse(int taskResponse);

	/**
	 * Respond to task cancellation events.
	 * <p>
	 * The task is waiting -> task removed the wait queue -> then call
	 * <code>onCancleTask<code> notification.
	 * Task is running -> task cancellation, the thread abnormal terminated ->
	 * then call \c onCancelTask notice.
	 * <p>
	 * You must override this method in the task interface.
	 * 
	 * It is called when the task is cancel by use TaskHandle interface. You can
	 * override this method to set the notification to the task originator
	 * caller after the task is canceled.
	 */
	public void onCancelTask();
	
}
