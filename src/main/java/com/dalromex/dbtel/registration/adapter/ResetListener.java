/*
 * Click handler that asks the registration form's callback listener to toggle between its modes.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class ResetListener implements View.OnClickListener
{
    final IdRegisterFragment owner;

    ResetListener(IdRegisterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.callbackListener.toggleMode();
    }
}
