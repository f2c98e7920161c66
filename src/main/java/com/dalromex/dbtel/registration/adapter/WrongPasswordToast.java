/*
 * Long toast reporting a wrong id or password, posted by LoginViewCallback from onWrongUserPass.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class WrongPasswordToast implements Runnable
{
    final LoginViewCallback owner;

    WrongPasswordToast(LoginViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.owner.activity, owner.owner.getText(R.string.registration_wrong_user_pass), 1).show();
    }
}
