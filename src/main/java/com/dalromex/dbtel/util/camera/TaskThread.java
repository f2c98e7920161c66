package com.dalromex.dbtel.util.camera;

import com.jalvatra.util.Logger;

class TaskThread extends Thread {
    final TaskQueue runner;

    TaskThread(TaskQueue runner, String name) {
        super(name);
        this.runner = runner;
    }

    /**
     * Tasks run while holding the queue lock, so enqueue calls from other threads block until the
     * task finishes.
     */
    @Override
    public void run() {
        // Reset here, so a stop issued before the thread begins running is overwritten.
        this.runner.stopped = false;
        while (!this.runner.stopped) {
            synchronized (this.runner.tasks) {
                Task task = (Task) this.runner.tasks.pollFirst();
                if (task != null) {
                    task.execute();
                } else {
                    try {
                        // wait releases the queue lock until enqueue notifies.
                        this.runner.tasks.wait();
                    } catch (InterruptedException e) {
                        Logger.warn(e.getMessage());
                    }
                }
            }
        }
    }
}
