/*
 * Cancels the progress dialog held by RegistrationCallbacks if it is showing, and always clears
 * that shared reference, even when nothing was showing.
 */
package com.dalromex.dbtel.registration.adapter;

class HideProgressTask implements Runnable {
    final RegistrationCallbacks callbacks;

    HideProgressTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        if (callbacks.progressDialog != null && callbacks.progressDialog.isShowing()) {
            callbacks.progressDialog.cancel();
        }
        callbacks.progressDialog = null;
    }
}
