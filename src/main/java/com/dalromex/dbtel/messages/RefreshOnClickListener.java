/*
 * Thread-actions popup button that reopens the activity's current contact through openContact,
 * then closes the popup.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

class RefreshOnClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    RefreshOnClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        this.activity.openContact(this.activity.contact);

        this.activity.threadActionsPopup.dismiss();
    }

}
