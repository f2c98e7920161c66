/*
 * Click handler for the add-contact entry of a conversation's actions popup: it passes the
 * activity's address field to addContact and then dismisses the popup, reading both fields at
 * click time.
 */
package com.dalromex.dbtel.messages;

import android.view.View;

/**
 * Offers to add the thread's address as a contact, then closes the thread actions popup.
 */
class AddContactListener implements View.OnClickListener {

    final MessagesActivity activity;

    AddContactListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        this.activity.addContact(this.activity.address);

        this.activity.threadActionsPopup.dismiss();
    }

}
