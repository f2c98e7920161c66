/*
 * Handles the manager's delayed messages. For what 1 it takes the SmsStateListener from obj and
 * runs a SmsStateChecker on a new thread, off the handler's thread. Other codes are ignored.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final RegistrationManager owner;

    MessageHandler(RegistrationManager registrationManager) {
        owner = registrationManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                SmsStateListener callback = (SmsStateListener) msg.obj;
                SmsStateChecker task = new SmsStateChecker(callback);
                new Thread(new TaskRunnable(this, task)).start();
                break;
        }
    }
}
