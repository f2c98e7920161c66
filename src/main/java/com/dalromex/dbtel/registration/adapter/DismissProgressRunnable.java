/*
 * Closes the login progress dialog if one is currently showing.
 */
package com.dalromex.dbtel.registration.adapter;

class DismissProgressRunnable implements Runnable
{
    final LoginViewCallback owner;

    DismissProgressRunnable(LoginViewCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if(owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
        // The reference is cleared in every case, so the next ShowProgressRunnable starts from a
        // fresh dialog.
        owner.progressDialog = null;
    }
}
