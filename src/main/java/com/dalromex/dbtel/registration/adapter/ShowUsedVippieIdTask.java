/*
 * UI task posted on onToken, raised for registration reply 408, that shows a long toast with the
 * used-ID message, with the app name filled in.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ShowUsedVippieIdTask implements Runnable {
    final RegistrationCallbacks callbacks;

    ShowUsedVippieIdTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        String text = callbacks.owner.getString(R.string.registration_used_vippie_id,
                callbacks.owner.getString(R.string.app_name));
        Toast.makeText(callbacks.owner.activity, text, Toast.LENGTH_LONG).show();
    }
}
