/*
 * UI task posted on onWrongUserPass that shows a long wrong-credentials toast; it is raised for
 * login replies 400 and 406, or a JSON reply with an empty login or password.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ShowWrongPasswordTask implements Runnable {
    final RegistrationCallbacks callbacks;

    ShowWrongPasswordTask(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        Toast.makeText(
                callbacks.owner.activity,
                callbacks.owner.getText(R.string.registration_wrong_user_pass),
                Toast.LENGTH_LONG).show();
    }
}
