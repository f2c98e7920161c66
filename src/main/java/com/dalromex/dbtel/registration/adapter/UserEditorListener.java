/*
 * On the login id field, the next action (5, EditorInfo.IME_ACTION_NEXT) submits at once, but only
 * in state 1. In any other state it returns false and the default next handling runs.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

class UserEditorListener implements TextView.OnEditorActionListener
{
    final LoginFragment owner;

    UserEditorListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if(actionId == 5 && owner.stateMachine.getState() == 1)
        {
            owner.loginButton.performClick();
            handled = true;
        }
        return handled;
    }
}
