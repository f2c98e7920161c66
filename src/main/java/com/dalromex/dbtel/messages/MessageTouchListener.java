/*
 * Touch listener that clears focus from the message input and hides the keyboard on a touch-down
 * while the input has focus, and hides a visible emoticon panel on any touch.
 */
package com.dalromex.dbtel.messages;

import android.view.MotionEvent;
import android.view.View;

class MessageTouchListener implements View.OnTouchListener {

    final MessagesActivity activity;

    MessageTouchListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.messageEdit.hasFocus() && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.messageEdit.clearFocus();
            this.activity.hideKeyboard();
        }
        if (this.activity.isEmotIconsVisible()) {
            this.activity.setEmotIconsVisible(false);
        }
        // Returns false so the touched view still handles the event.
        return false;
    }
}
