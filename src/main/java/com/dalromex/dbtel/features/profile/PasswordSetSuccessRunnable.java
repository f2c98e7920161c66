/*
 * After a successful reset, toasts success and switches the password field to the same masked
 * state and click listener PasswordSetRunnable uses for an existing password.
 */
package com.dalromex.dbtel.features.profile;

class PasswordSetSuccessRunnable
implements Runnable
{
    final PasswordCallbackImpl owner;

    PasswordSetSuccessRunnable(PasswordCallbackImpl paswordcallbackimpl)
    {
        owner = paswordcallbackimpl;
    }

    public void run()
    {
        owner.activity.showShortToast(owner.activity.getString(com.dalromex.dbtel.R.string.password_set_success));
        owner.activity.passwordVal.setText("******");
        owner.activity.passwordVal.setInputType(128);
        owner.activity.passwordVal.setOnClickListener(owner.activity.createAvatarClickListener(true));
    }
}
