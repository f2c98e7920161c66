/*
 * Click handler that empties both password fields and returns the registration form to mode 1.
 * Mode 1 is ViewStateController's country and email layout, and it only applies while that
 * controller is enabled.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class ClearFieldsListener implements View.OnClickListener
{
    final IdRegisterFragment owner;

    ClearFieldsListener(IdRegisterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.passwordField.setText("");
        owner.passwordConfirmField.setText("");
        owner.stepTracker.setMode(1);
    }
}
