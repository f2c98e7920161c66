/*
 * Shows the wrong-old-password toast; PasswordChangeThread reaches it through PasswordCallbackImpl
 * when the reply is 440.
 */
package com.dalromex.dbtel.features.profile;

class WrongOldPasswordRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    WrongOldPasswordRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        owner.activity.showShortToast(owner.activity.getString(com.dalromex.dbtel.R.string.password_wrong_old_pass));
    }
}
