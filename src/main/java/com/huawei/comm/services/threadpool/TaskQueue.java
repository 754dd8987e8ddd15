package com.huawei.comm.services.threadpool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A first-in first-out queue of tasks run by at most maxThreadCount TaskThreads. Threads are
 * started when tasks wait and no thread is idle; they then stay and wait for the next task.
 */
public class TaskQueue {
    private final LinkedList<TaskHandleImpl> waiting = new LinkedList<TaskHandleImpl>();
    private final List<TaskThread> threads = new ArrayList<TaskThread>();
    private int maxThreadCount;
    private int idleCount = 0;

    public TaskQueue(int maxThreadCount) {
        this.maxThreadCount = maxThreadCount;
    }

    /**
     * Queues the task and gives it its timeout task; returns the handle to cancel it with.
     */
    public synchronized TaskHandle addTask(TaskObject taskObject) {
        TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
        taskObject.setTimeoutTask(new TimeoutTask(this, handle));
        handle.setState(TaskHandle.TASK_STATE_WAITING);
        waiting.addLast(handle);
        notifyAll();
        startThreads();
        return handle;
    }

    /**
     * Takes the next waiting task for the thread, waiting until there is one. Returns null when
     * the thread is to leave: it was terminated, or the pool holds more threads than the maximum.
     */
    protected synchronized TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
        while (waiting.isEmpty()) {
            if (thread.isTerminate() || threads.size() > maxThreadCount) {
                return null;
            }
            wait();
        }
        if (thread.isTerminate()) {
            return null;
        }
        TaskHandleImpl handle = waiting.removeFirst();
        handle.setState(TaskHandle.TASK_STATE_RUNNING);
        handle.setTaskThread(thread);
        return handle;
    }

    /**
     * Takes a waiting task out of the queue; returns whether it was waiting.
     */
    protected synchronized boolean removeTask(TaskHandleImpl handle) {
        boolean removed = waiting.remove(handle);
        handle.setState(TaskHandle.TASK_STATE_CANCEL);
        return removed;
    }

    /**
     * Stops the thread running the task: the thread leaves once the task returns.
     */
    protected synchronized void terminateTaskRunning(TaskThread thread, TaskHandleImpl handle) {
        handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
        if (thread != null) {
            thread.setTerminate(true);
            thread.interrupt();
        }
        notifyAll();
    }

    protected synchronized void increaseIdleCount() {
        idleCount++;
    }

    protected synchronized void decreaseIdleCount() {
        if (idleCount > 0) {
            idleCount--;
        }
    }

    protected synchronized int getThreadCount() {
        return threads.size();
    }

    protected synchronized int getMaxThreadCount() {
        return maxThreadCount;
    }

    /**
     * Drops a thread that left; another starts if tasks still wait.
     */
    protected synchronized void deleteThread(TaskThread thread) {
        threads.remove(thread);
        startThreads();
    }

    /**
     * Sets the most threads run at once. A lower maximum takes effect as threads finish tasks.
     */
    public synchronized void updateDownloadMaxCount(int maxCount) {
        maxThreadCount = maxCount;
        notifyAll();
        startThreads();
    }

    private void startThreads() {
        // A new thread counts itself idle only once it runs, so those started here are counted
        // locally.
        int idle = idleCount;
        while (idle < waiting.size() && threads.size() < maxThreadCount) {
            TaskThread thread = new TaskThread(this);
            thread.setDaemon(true);
            threads.add(thread);
            idle++;
            thread.start();
        }
    }
}
