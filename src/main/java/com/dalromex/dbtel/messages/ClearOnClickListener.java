/*
 * Thread-actions popup button that removes the activity's current thread through removeThread and
 * then closes the popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class ClearOnClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    ClearOnClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        this.activity.removeThread();

        this.activity.threadActionsPopup.dismiss();
    }

}
