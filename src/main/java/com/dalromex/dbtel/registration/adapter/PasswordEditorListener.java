/*
 * On the registration form, the keyboard's send, done or go action triggers the next button
 * through performClick, so the same click handler runs as for a tap. Any other action returns
 * false and falls back to the default handling.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorListener implements TextView.OnEditorActionListener
{
    final IdRegisterFragment owner;

    PasswordEditorListener(IdRegisterFragment owner)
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
                handled = true;
                owner.vippieNextButton.performClick();
        }
        return handled;
    }
}
