/*
 * Runnable that shows a long toast for the wrong-number string, passing the resource id straight
 * to makeText on the controller's activity.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class WrongNumberToast implements Runnable
{
    final RegistrationCallbacksImpl owner;

    WrongNumberToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity,R.string.registration_wrong_number, Toast.LENGTH_LONG).show();
    }
}
