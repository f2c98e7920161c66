/*
 * Runnable that shows a long toast with the already-assigned-number string, taking both the
 * activity and the text from the owning callbacks' controller.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class AlreadyAssignedNumberToast implements Runnable
{
    final RegistrationCallbacksImpl owner;

    AlreadyAssignedNumberToast(RegistrationCallbacksImpl callbacksImpl) {
        owner = callbacksImpl;
    }

    @Override
    public void run() {
        Toast.makeText(owner.controller.activity, owner.controller.getText(R.string.registration_already_assigned_number), Toast.LENGTH_LONG).show();
    }
}
