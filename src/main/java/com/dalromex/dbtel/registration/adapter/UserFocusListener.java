/*
 * When the id field loses focus, a numeric id first selects the matching country, and then any
 * non-empty id is validated. An empty field gets no error.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

import com.dalromex.dbtel.util.StringUtils;

class UserFocusListener implements View.OnFocusChangeListener
{
    final LoginFragment owner;

    UserFocusListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus && owner.isNumericId())
        {
            owner.selectCountryForId();
        }
        if(!hasFocus && !StringUtils.isEmpty(owner.userInput.getText().toString()))
            owner.validateUsername();
    }
}
