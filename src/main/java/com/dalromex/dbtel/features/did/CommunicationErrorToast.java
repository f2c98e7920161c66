/*
 * Runnable that DidCallbacks posts when a load fails; it shows a short toast with the
 * communication-error string, using the activity's context, on the handler's thread.
 */
package com.dalromex.dbtel.features.did;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class CommunicationErrorToast implements Runnable {

    final DidCallbacks callbacks;

    CommunicationErrorToast(DidCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        Toast.makeText(
                callbacks.activity.context,
                callbacks.activity
                        .getString(R.string.did_communication_error),
                Toast.LENGTH_SHORT).show();
    }
}
