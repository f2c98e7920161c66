/*
 * Click handler that asks the contact info activity to start editing its contact.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

class ContactInfoClickListener implements View.OnClickListener
{
	final ContactInfoActivity activity;
	
	ContactInfoClickListener(ContactInfoActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.startEditContact();
	}
}
