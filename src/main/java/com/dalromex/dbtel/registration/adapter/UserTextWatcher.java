/*
 * Recomputes the login screen's state on every edit of the id field, including programmatic
 * setText calls such as prefilled intent extras. The before and after hooks are unused.
 */
package com.dalromex.dbtel.registration.adapter;

import android.text.Editable;
import android.text.TextWatcher;

class UserTextWatcher implements TextWatcher
{
    final LoginFragment owner;

    UserTextWatcher(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        owner.refreshState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
