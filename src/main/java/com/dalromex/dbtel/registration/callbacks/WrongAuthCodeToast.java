/*
 * Runnable that shows a long toast with the wrong-authorisation-code string, taking both the
 * activity and the text from the owning callbacks' controller.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class WrongAuthCodeToast implements Runnable {
    final RegistrationCallbacksImpl owner;

    WrongAuthCodeToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, owner.controller.getText(R.string.registration_wrong_authorisation_code),
                Toast.LENGTH_LONG).show();
    }
}
