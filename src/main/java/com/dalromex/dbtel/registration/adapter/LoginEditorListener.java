/*
 * Makes the keyboard's send, done or go action on the password field act like a tap on the login
 * button.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorListener implements TextView.OnEditorActionListener
{
    final LoginFragment owner;

    LoginEditorListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event)
    {
        boolean handled = false;
        switch(actionId)
        {
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
                // Any other action returns false, so the editor's default handling still runs. No
                // break is needed because the switch ends here.
                handled = true;
                owner.loginButton.performClick();
        }
        return handled;
    }
}
