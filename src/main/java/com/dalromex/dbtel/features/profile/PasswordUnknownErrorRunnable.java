/*
 * Shows the unknown password error as a short toast; it is the fallback for any unrecognized reply
 * from the three password threads.
 */
package com.dalromex.dbtel.features.profile;

class PasswordUnknownErrorRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    PasswordUnknownErrorRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        owner.activity.showShortToast(owner.activity.getString(com.dalromex.dbtel.R.string.password_unknown_error));
    }
}
