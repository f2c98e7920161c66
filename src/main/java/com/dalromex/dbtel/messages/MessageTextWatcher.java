/*
 * Text watcher that reports to the activity, on every edit, whether the user is typing.
 */
package com.dalromex.dbtel.messages;

import android.text.Editable;
import android.text.TextWatcher;

class MessageTextWatcher implements TextWatcher {

    final MessagesActivity activity;

    MessageTextWatcher(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int s, int i, int count) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int s, int i, int count) {
        // count is the number of characters just inserted, so typing a letter sets typing on and a
        // pure deletion sets it off.
        this.activity.setTyping(count > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
