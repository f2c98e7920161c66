/*
 * Click listener that rebuilds the contact info screen's adapters through resetAdapters each time
 * the view is clicked.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ContactInfoRefreshListener implements View.OnClickListener {
    final ContactInfoActivity outerActivity;

    ContactInfoRefreshListener(ContactInfoActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onClick(View v) {
        outerActivity.resetAdapters();
    }
}
