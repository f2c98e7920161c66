/*
 * Login button handler. It hides the keyboard, reads the id and password, and submits only if
 * canSubmit passes. canSubmit also marks invalid fields with errors.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class LoginClickListener implements View.OnClickListener
{
    final LoginFragment owner;

    LoginClickListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.hideKeyboard();
        String userId = owner.userInput.getText().toString();
        String password = owner.passwordInput.getText().toString();
        if(owner.canSubmit())
            owner.submitLogin(userId, password);
    }
}
