/*
 * Puts the password field into one of two states: a masked placeholder for an existing password,
 * or the set-password hint otherwise.
 */
package com.dalromex.dbtel.features.profile;

class PasswordSetRunnable
implements Runnable
{
    final boolean enabled;
    final PasswordCallbackImpl owner;

    PasswordSetRunnable(PasswordCallbackImpl paswordcallbackimpl, boolean flag)
    {
        owner = paswordcallbackimpl;
        enabled = flag;
    }

    public void run()
    {
        // The click listener is replaced in both states, built from the same flag.
        owner.activity.passwordVal.setOnClickListener(owner.activity.createAvatarClickListener(enabled));
        if(enabled)
        {
            owner.activity.passwordVal.setText("******");
            owner.activity.passwordVal.setInputType(128);
        } else
        {
            owner.activity.passwordVal.setHint(com.dalromex.dbtel.R.string.set_password);
        }
    }
}
