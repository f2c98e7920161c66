/*
 * UI task posted on onSession, which registration raises for reply code 409, that shows a long
 * toast saying the email is already used.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ShowUsedEmailTask implements Runnable {
    final RegistrationCallbacks callbacks;

    ShowUsedEmailTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        Toast.makeText(
                callbacks.owner.activity,
                callbacks.owner.getText(R.string.registration_used_email),
                Toast.LENGTH_LONG).show();
    }
}
