/*
 * Runnable posted for the insufficient-funds event; it opens the activity's insufficient-funds
 * dialog on the handler's thread.
 */
package com.dalromex.dbtel.features.did;

class LoadStartedTask implements Runnable {

    final DidCallbacks callbacks;

    LoadStartedTask(DidCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        this.callbacks.activity
                .showInsufficientFundsDialog();
    }
}
