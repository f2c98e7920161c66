/*
 * Keyboard action handler that makes the keyboard's Send or Done key act like a tap on the
 * activity's send button.
 */
package com.dalromex.dbtel.messages;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final MessagesActivity activity;

    EditorActionListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning true consumes the action so the editor skips its default handling; every
            // other action returns false and keeps that default.
            this.activity.sendButton.performClick();
            return true;
        }
        return false;
    }
}
