/*
 * Shows the new-equals-old password error as a short toast; PasswordChangeThread's 439 reply
 * reaches it through PasswordCallbackImpl.
 */
package com.dalromex.dbtel.features.profile;

class NewPasswordSameAsOldRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    NewPasswordSameAsOldRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        owner.activity.showShortToast(owner.activity.getString(com.dalromex.dbtel.R.string.new_password_equals_old_error));
    }
}
