package com.dalromex.dbtel.util.camera;

import com.jalvatra.util.Logger;

class TaskThread extends Thread {
    final TaskQueue runner;

    TaskThread(TaskQueue runner, String name) {
        super(name);
        this.runner = runner;
    }

    /**
     * Tasks run outside the queue lock, so enqueue calls from other threads do not wait for the
     * running task to finish.
     */
    @Override
    public void run() {
        // Reset here, so a stop issued before the thread begins running is overwritten.
        this.runner.stopped = false;
        while (!this.runner.stopped) {
            Task task;
            synchronized (this.runner.tasks) {
                task = (Task) this.runner.tasks.pollFirst();
                if (task == null) {
                    try {
                        // wait releases the queue lock until enqueue notifies.
                        this.runner.tasks.wait();
                    } catch (InterruptedException e) {
                        Logger.warn(e.getMessage());
                    }
                }
            }
            if (task != null) {
                try {
                    task.execute();
                } catch (RuntimeException e) {
                    Logger.warn(e.getMessage());
                }
            }
        }
    }
}
