/*
 * Touch handler that closes the attachment popup when a touch lands outside the watched window.
 */
package com.dalromex.dbtel.messages;

import android.view.MotionEvent;
import android.view.View;

class AttachmentTouchListener implements View.OnTouchListener {

    final MessagesActivity activity;

    AttachmentTouchListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.activity.dismissAttachmentPopup();
        }
        // Returning false leaves the event unconsumed, so normal touch handling still runs.
        return false;
    }
}
