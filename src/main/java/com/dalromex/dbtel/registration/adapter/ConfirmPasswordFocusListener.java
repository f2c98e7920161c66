/*
 * When the confirmation field loses focus, checks that it matches the password field and sets or
 * clears the mismatch error on it.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

import com.dalromex.dbtel.R;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener
{
    final IdRegisterFragment owner;

    ConfirmPasswordFocusListener(IdRegisterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
        {
            // collectInput(false) reads the current field values, and the fragment's
            // passwordsEqual compares the two passwords.
            Credentials2 credentials = owner.collectInput(false);
            boolean fieldValid = owner.passwordsEqual(credentials.password, credentials.confirmPassword);
            if(!fieldValid)
                owner.passwordConfirmField.setError(owner.getString(R.string.registration_password_not_match));
            else
                owner.passwordConfirmField.setError(null);
        }
    }
}
