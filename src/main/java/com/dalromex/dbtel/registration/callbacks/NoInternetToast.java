/*
 * Runnable that shows a long toast with the internet connection problem string, taking both the
 * activity and the text from the owning callbacks' controller.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class NoInternetToast implements Runnable
{
    final RegistrationCallbacksImpl owner;

    NoInternetToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, owner.controller.getText(R.string.registration_problem_with_internet_connection), Toast.LENGTH_LONG).show();
    }
}
