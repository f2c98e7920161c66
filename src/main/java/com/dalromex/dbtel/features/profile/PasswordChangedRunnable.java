/*
 * Shows the password-changed toast on the UI thread after PasswordChangeThread gets a 200 reply.
 */
package com.dalromex.dbtel.features.profile;

class PasswordChangedRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    PasswordChangedRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        owner.activity.showShortToast(owner.activity.getString(com.dalromex.dbtel.R.string.password_changed));
    }
}
