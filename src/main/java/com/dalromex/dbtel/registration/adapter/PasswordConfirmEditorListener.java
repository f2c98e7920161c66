/*
 * Lets the keyboard submit the form from the password confirmation field.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordConfirmEditorListener implements TextView.OnEditorActionListener {
    final IdRegisterFragment owner;

    PasswordConfirmEditorListener(IdRegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Send and Go all take the same path as tapping vippieButton, meaning validation and
        // then registration; other actions return false and get the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_GO) {
            // the user is done typing.
            owner.vippieButton.performClick();
            return true; // consume.
        }
        return false;
    }
}
