/*
 * Backs a single worker thread with a task list that serves as both lock and wait monitor. enqueue
 * appends, enqueueFirst jumps ahead of pending tasks, and each call notifies the list to wake the
 * waiting thread.
 */
package com.dalromex.dbtel.util.camera;

import java.util.LinkedList;

public class TaskQueue {
    LinkedList tasks = new LinkedList();
    boolean stopped;
    private Thread thread;

    public void start() {
        this.thread = new TaskThread(this, getClass().getSimpleName());
        this.thread.start();
    }

    /**
     * Sets the stop flag and wakes a waiting thread so that it can exit.
     */
    public void stop() {
        // Pending tasks are dropped before the stop flag is set.
        clear();
        synchronized (this.tasks) {
            this.stopped = true;
            this.tasks.notifyAll();
        }
        this.thread = null;
    }

    public void enqueue(Task task) {
        synchronized (this.tasks) {
            this.tasks.addLast(task);
            this.tasks.notify();
        }
    }

    public void enqueueFirst(Task task) {
        synchronized (this.tasks) {
            this.tasks.addFirst(task);
            this.tasks.notify();
        }
    }

    public void clear() {
        synchronized (this.tasks) {
            this.tasks.clear();
        }

    }
}
