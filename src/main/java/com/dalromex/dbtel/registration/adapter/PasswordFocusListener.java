/*
 * When the registration password field loses focus, checks the password with
 * validatePassword(password, false) and sets or clears the bad-password error on that field.
 * Gaining focus does nothing.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

import com.dalromex.dbtel.R;

class PasswordFocusListener implements View.OnFocusChangeListener
{
    final IdRegisterFragment owner;

    PasswordFocusListener(IdRegisterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
        {
            Credentials2 credentials = owner.collectInput(false);
            boolean fieldValid = owner.validatePassword(credentials.password, false);
            if(!fieldValid)
                owner.passwordField.setError(owner.getString(R.string.registration_password_bad));
            else
                owner.passwordField.setError(null);
        }
    }
}
