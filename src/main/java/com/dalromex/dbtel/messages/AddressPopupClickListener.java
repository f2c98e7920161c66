/*
 * Click handler for the thread actions popup: it passes the activity's current displayAddress to
 * handleDisplayAddress and then closes that popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class AddressPopupClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    AddressPopupClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleDisplayAddress(this.activity.displayAddress);
        this.activity.threadActionsPopup.dismiss();
    }
}
