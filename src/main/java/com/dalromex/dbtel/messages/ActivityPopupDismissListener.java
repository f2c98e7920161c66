/*
 * Dismiss callback for an activity popup; onDismiss has an empty body, so closing the popup causes
 * no further action here.
 */
package com.dalromex.dbtel.messages;

import android.widget.PopupWindow;

class ActivityPopupDismissListener implements PopupWindow.OnDismissListener {

    final MessagesActivity activity;

    ActivityPopupDismissListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }
}
