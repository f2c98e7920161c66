/*
 * Long toast telling the user the account is not activated yet, posted by LoginViewCallback from
 * onNotActivated.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class NotActivatedToast implements Runnable
{
    final LoginViewCallback owner;

    NotActivatedToast(LoginViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.owner.activity, owner.owner.getText(R.string.registration_not_activated), 1).show();
    }
}
