/*
 * Runs on the worker thread that MessageHandler starts and passes the manager's token, read when
 * the task runs, to the SMS state checker.
 */
package com.dalromex.dbtel.registration.callbacks;

class TaskRunnable implements Runnable {
    final MessageHandler handler;
    final SmsStateChecker task;

    TaskRunnable(MessageHandler messageHandler, SmsStateChecker smsStateChecker) {
        handler = messageHandler;
        task = smsStateChecker;
    }

    @Override
    public void run() {
        task.requestSmsState(handler.owner.token);
    }
}
