/*
 * Runnable posted when a number is unavailable; it shows a short toast with the generic
 * unknown-error string, using the activity's context.
 */
package com.dalromex.dbtel.features.did;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class UnknownErrorToast implements Runnable {

    final DidCallbacks callbacks;

    UnknownErrorToast(DidCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        Toast.makeText(
                callbacks.activity.context,
                callbacks.activity
                        .getString(R.string.did_unknown_error),
                Toast.LENGTH_SHORT).show();
    }
}
