/*
 * On the login screen, when the password field loses focus, validatePassword marks the field with
 * an error if it is empty.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class PasswordLeaveListener implements View.OnFocusChangeListener
{
    final LoginFragment owner;

    PasswordLeaveListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus)
            owner.validatePassword();
    }
}
