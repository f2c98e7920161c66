/*
 * Runnable that shows a long toast about too many SMS requests from the same device. It then asks
 * the controller for its call confirm dialog, so both appear together.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class TooManySmsToast implements Runnable {
    final RegistrationCallbacksImpl owner;

    TooManySmsToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, owner.controller.getText(R.string.registration_too_many_sms_request_from_the_same_device),
                Toast.LENGTH_LONG).show();

        owner.controller.showCallConfirmDialog();
    }
}
