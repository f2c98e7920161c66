/*
 * Focus listener that reports typing stopped when the message input loses focus; gaining focus
 * changes nothing.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class MessageFocusListener implements View.OnFocusChangeListener {

    final MessagesActivity activity;

    MessageFocusListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) this.activity.setTyping(hasFocus);
    }
}
