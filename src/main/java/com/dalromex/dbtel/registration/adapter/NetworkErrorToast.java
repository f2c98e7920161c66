/*
 * Long toast about a failed internet connection, posted by ActivationCallback on a connection
 * error. It uses the same text as ConnectionErrorToast.
 */
package com.dalromex.dbtel.registration.adapter;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class NetworkErrorToast implements Runnable
{
    final ActivationCallback owner;

    NetworkErrorToast(ActivationCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.owner.activity, owner.owner.getText(R.string.registration_problem_with_internet_connection), 1).show();
    }
}
