/*
 * Click listener bound to one call log entry. A click logs the action and removes that entry from
 * the CallLogStore it was given.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.util.Logger;

class ContactInfoRemoveListener implements View.OnClickListener {
    final ContactInfoActivity activity;
    final CallLogStore adapter;
    final CallLogEntry contact;

    ContactInfoRemoveListener(ContactInfoActivity activity, CallLogStore adapter, CallLogEntry contact) {
        this.activity = activity;
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        Logger.info("ContactInfoActivity: on btn remove Entry");
        // The entry is fixed at construction, so each row needs its own listener instance.
        adapter.removeEntry(contact);
    }
}
