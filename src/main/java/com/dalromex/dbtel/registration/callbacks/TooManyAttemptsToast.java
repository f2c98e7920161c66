/*
 * Runnable that shows a long toast with the too-many-authorisation-attempts string, taking both
 * the activity and the text from the owning callbacks' controller.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class TooManyAttemptsToast implements Runnable {
    final RegistrationCallbacksImpl owner;

    TooManyAttemptsToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, owner.controller.getText(R.string.registration_too_many_authorisation_attempts)
                , Toast.LENGTH_LONG).show();
    }
}
