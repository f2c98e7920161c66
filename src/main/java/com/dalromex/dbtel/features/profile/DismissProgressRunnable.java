/*
 * Dismisses the profile activity's progress dialog only when it exists, is showing and the
 * activity is not finishing; otherwise it does nothing.
 */
package com.dalromex.dbtel.features.profile;

class DismissProgressRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    DismissProgressRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        if(owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing() && !owner.activity.isFinishing())
            owner.activity.progressDialog.dismiss();
    }
}
