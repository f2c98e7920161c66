/*
 * When the email field loses focus, checks the current value with the fragment's isValidEmail and
 * sets or clears the invalid-email error on that field.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

import com.dalromex.dbtel.R;

class EmailFocusListener implements View.OnFocusChangeListener
{
    final IdRegisterFragment owner;

    EmailFocusListener(IdRegisterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
        {
            // A fresh Credentials2 is built from all the fields, but only its email is used here.
            Credentials2 credentials = owner.collectInput(false);
            boolean fieldValid = owner.isValidEmail(credentials.email);
            if(!fieldValid)
                owner.emailField.setError(owner.getString(R.string.registration_invalid_email));
            else
                owner.emailField.setError(null);
        }
    }
}
