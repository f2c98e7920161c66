/*
 * Calls log adapter for the contact info screen. Each entry's click listener is built by the
 * activity, and the activity's call log manager is passed in.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.view.View;

import com.dalromex.dbtel.callslog.CallsLogRowAdapter;
import com.jalvatra.calllog.CallLogEntry;

class ContactInfoAdapter2 extends CallsLogRowAdapter
{
	final ContactInfoActivity activity;
	
	ContactInfoAdapter2(ContactInfoActivity a, Context context)
	{
		super(context);
		activity = a;
	}
	
	@Override
	public View.OnClickListener getEntryClickListener(CallLogEntry entry)
	{
    	return activity.createCallLogClickListener(entry, activity.callLogManager);
	}
}
