/*
 * Calls showProgressDialog only when the activity already holds a progress dialog that is not
 * showing; with no dialog it does nothing.
 */
package com.dalromex.dbtel.features.profile;

class ShowProgressRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    ShowProgressRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        if(owner.activity.progressDialog != null && !owner.activity.progressDialog.isShowing())
            owner.activity.showProgressDialog();
    }
}
