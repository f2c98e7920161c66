/*
 * UI task posted on onDevice, raised for registration reply 410, that shows a long toast with the
 * incorrect-email message.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ShowWrongEmailTask implements Runnable {
    final RegistrationCallbacks callbacks;

    ShowWrongEmailTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        Toast.makeText(
                callbacks.owner.activity,
                callbacks.owner.getText(R.string.registration_incorrect_email),
                Toast.LENGTH_LONG).show();
    }
}
