/*
 * Click handler that opens contact details for whatever contact the activity holds at the moment
 * of the click.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ContactInfoActionListener implements View.OnClickListener
{
	final ContactInfoActivity activity;
	
	ContactInfoActionListener(ContactInfoActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View button)
	{
		activity.openContactInfo(activity.contact);
	}
}
