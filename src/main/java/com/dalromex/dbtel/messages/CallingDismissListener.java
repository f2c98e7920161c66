/*
 * When the attachment popup is dismissed, finishes the activity, provided its attachmentPopup
 * reference is still set and the activity is not already finishing.
 */
package com.dalromex.dbtel.messages;

import android.widget.PopupWindow;

class CallingDismissListener implements PopupWindow.OnDismissListener {

    final MessagesActivityAttachmentsCalling activity;

    CallingDismissListener(MessagesActivityAttachmentsCalling activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.attachmentPopup != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
