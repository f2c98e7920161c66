/*
 * UI task posted on onStatus, raised for registration reply 201, that opens the fragment's
 * activation retry dialog with the just-registered username and password.
 */
package com.dalromex.dbtel.registration.adapter;

class ShowWaitingForActivationTask implements Runnable {
    final RegistrationCallbacks callbacks;
    final String username;
    final String password;

    ShowWaitingForActivationTask(RegistrationCallbacks callbacks, String username, String password) {
        this.callbacks = callbacks;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        callbacks.owner.showRetryDialog(username, password);
    }
}
