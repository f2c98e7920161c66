/*
 * Thread-actions popup button that starts a call of type 1 to the user part of the activity's SIP
 * URI, then closes the popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class ForwardOnClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    ForwardOnClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The type code 1 is the only difference from the listener that passes 2.
        activity.callWithType(
                this.activity.getSipUri().getUser(), 1);

        this.activity.threadActionsPopup.dismiss();
    }

}
