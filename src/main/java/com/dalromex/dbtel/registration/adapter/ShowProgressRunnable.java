/*
 * Opens the logging-in progress dialog and stores it in LoginViewCallback.progressDialog, so
 * DismissProgressRunnable can close it when the request ends.
 */
package com.dalromex.dbtel.registration.adapter;

import android.app.ProgressDialog;

import com.dalromex.dbtel.R;

class ShowProgressRunnable implements Runnable
{
    final LoginViewCallback owner;

    ShowProgressRunnable(LoginViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.progressDialog = ProgressDialog.show(owner.owner.activity, owner.owner.getText(R.string.profile_progress_title), owner.owner.getText(R.string.registration_loging_in));
    }
}
