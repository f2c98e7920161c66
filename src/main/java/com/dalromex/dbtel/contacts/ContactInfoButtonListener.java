/*
 * Click listener that forwards every click to the owning ContactInfoActivity by calling its
 * shareCurrentNumber method, and keeps no state of its own.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ContactInfoButtonListener implements View.OnClickListener {
    final ContactInfoActivity outerActivity;

    ContactInfoButtonListener(ContactInfoActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onClick(View view) {
        outerActivity.shareCurrentNumber();
    }
}
