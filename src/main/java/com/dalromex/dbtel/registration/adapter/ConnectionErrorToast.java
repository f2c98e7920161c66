/*
 * Long toast about a problem with the internet connection. LoginViewCallback posts it when the
 * login request reports that verification is required.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class ConnectionErrorToast implements Runnable
{
    final LoginViewCallback owner;

    ConnectionErrorToast(LoginViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.owner.activity, owner.owner.getText(R.string.registration_problem_with_internet_connection), 1).show();
    }
}
