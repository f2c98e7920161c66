/*
 * Click listener that starts a phone lookup with the name of the owning activity's current
 * contact, which must be non-null at click time.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ContactInfoSaveListener implements View.OnClickListener {
    final ContactInfoActivity outerActivity;

    ContactInfoSaveListener(ContactInfoActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onClick(View v) {
        outerActivity.startPhoneLookup(outerActivity.contact.getName());
    }
}
