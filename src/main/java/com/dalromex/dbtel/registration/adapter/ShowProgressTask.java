/*
 * UI task posted on onStart that shows a progress dialog with a logging-in message. It stores the
 * dialog in callbacks.progressDialog, replacing any earlier reference, so HideProgressTask can
 * cancel it on onEnd.
 */
package com.dalromex.dbtel.registration.adapter;

import android.app.ProgressDialog;

import com.dalromex.dbtel.R;

class ShowProgressTask implements Runnable {
    final RegistrationCallbacks callbacks;

    ShowProgressTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.progressDialog = ProgressDialog.show(
                callbacks.owner.activity,
                callbacks.owner.getText(R.string.profile_progress_title),
                callbacks.owner.getText(R.string.registration_loging_in));
    }
}
