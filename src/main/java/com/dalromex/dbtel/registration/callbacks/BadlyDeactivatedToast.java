/*
 * Runnable that shows a long toast with a fixed English text, not a string resource, on the
 * controller's activity.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

class BadlyDeactivatedToast implements Runnable
{
    final RegistrationCallbacksImpl owner;

    BadlyDeactivatedToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, "Badly deactivated account error", Toast.LENGTH_LONG).show();
    }
}
