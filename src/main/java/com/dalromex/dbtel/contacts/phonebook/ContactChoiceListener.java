/*
 * Routes a tap on the add-to-phonebook list to the handler. Item 0 starts creating a new contact,
 * and item 1 starts picking an existing one under the stored request code. Any other index does
 * nothing.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalvatra.util.Logger;

class ContactChoiceListener implements OnClickListener {
	final PhoneBookAddHandler phoneBookAddHandler;
	final Activity from;
	final int requestCode;
	
	ContactChoiceListener(PhoneBookAddHandler phoneBookAddHandler, Activity from, int requestCode) {
		this.phoneBookAddHandler = phoneBookAddHandler;
		this.from = from;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// Exceptions, for example from starting an intent, are logged and swallowed so that
			// the dialog click cannot crash the activity.
			try {
				phoneBookAddHandler.insertContact(from);
			} catch (Exception e) {
				Logger.warn("PhoneBookAddHandler unable to create contact: " + e);
			}
			break;
		case 1:
			try {
				phoneBookAddHandler.pickExistingContact(from, requestCode);
			} catch (Exception e) {
				Logger.warn("PhoneBookAddHandler unable to update contact: " + e);
			}
			break;
		}
	}
}
