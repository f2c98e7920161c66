/*
 * Runnable that shows a long toast for the try-in-an-hour string, passing the resource id straight
 * to makeText instead of fetching the text first.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class TryInHourToast implements Runnable
{
    final RegistrationCallbacksImpl owner;

    TryInHourToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, R.string.registration_try_in_hour, Toast.LENGTH_LONG).show();
    }
}
