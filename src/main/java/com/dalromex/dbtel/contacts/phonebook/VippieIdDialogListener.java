/*
 * Takes the joined name from the add-contact dialog, stores it as the handler's contactName, saves
 * the contact and closes the dialog.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.content.Context;

import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;

class VippieIdDialogListener implements RegistrationDialogCallback {
	final VippieIdAddHandler vippieIdAddHandler;
	final Context from;
	VippieIdDialogListener(VippieIdAddHandler vippieIdAddHandler, Context from) {
		this.vippieIdAddHandler = vippieIdAddHandler;
		this.from = from;
	}

	@Override
	public void onGo(RegistrationDialog dialog, Object... args) {
		// args[0] is the full name from ContactDialogListener, which is never both-empty by then.
		String name = (String) args[0];
		vippieIdAddHandler.contactName = name;
		vippieIdAddHandler.saveContact(from);
		// The dialog is cancelled even if saving failed, so a failed save cannot be retried from
		// this dialog.
		dialog.cancel();
	}
}
