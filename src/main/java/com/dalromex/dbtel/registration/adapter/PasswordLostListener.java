/*
 * Hands each click to LoginFragment.contactSupport and keeps no state besides the fragment it was
 * built with.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

/**
 * The "password lost" link: the password is reset by the support team, so it opens an e-mail to
 * support.
 */
class PasswordLostListener implements View.OnClickListener
{
    final LoginFragment owner;

    PasswordLostListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.contactSupport();
    }
}
