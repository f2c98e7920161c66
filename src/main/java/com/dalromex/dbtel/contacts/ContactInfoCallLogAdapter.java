/*
 * Adapts the shared call log row adapter for the contact info screen. CallsLogRowAdapter builds
 * the rows, while the click listener for each row comes from the activity.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.View;

import com.dalromex.dbtel.callslog.CallsLogRowAdapter;
import com.jalvatra.calllog.CallLogEntry;

class ContactInfoCallLogAdapter extends CallsLogRowAdapter {
    final ContactInfoActivity activity;

    ContactInfoCallLogAdapter(ContactInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View.OnClickListener getEntryClickListener(CallLogEntry entry) {
        // A fresh listener is requested for each entry, built by the activity from that entry and
        // its callLogManager.
        return activity.createCallLogClickListener(entry, activity.callLogManager);
    }
}
