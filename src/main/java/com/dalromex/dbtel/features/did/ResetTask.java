/*
 * Runs after a number is cancelled: it shows the removal dialog, then reloads the numbers so the
 * list reflects the removal.
 */
package com.dalromex.dbtel.features.did;

class ResetTask implements Runnable {

    final DidCallbacks callbacks;

    ResetTask(DidCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.activity.showNumberRemovedDialog();
        callbacks.activity.offerProvider.loadDids();
    }
}
