/*
 * Thread-actions popup button that starts a call of type 2 to the user part of the activity's SIP
 * URI, then closes the popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class DeleteOnClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    DeleteOnClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The type code 2 is the only difference from the listener that passes 1.
        activity.callWithType(
                this.activity.getSipUri().getUser(), 2);

        this.activity.threadActionsPopup.dismiss();
    }

}
