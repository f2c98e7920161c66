/*
 * Dialog button handler that deletes the stored SIP contact through its actions owner and shows a
 * delete error on the owning activity when the deletion reports failure.
 */
package com.dalromex.dbtel.contacts;

import android.content.DialogInterface;

import com.dalromex.dbtel.R;
import com.jalvatra.contacts.Contact;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final SipContactActions owner;
	final Contact contact;
	
	DeleteConfirmListener(SipContactActions owner, Contact contact) {
		this.owner = owner;
		this.contact = contact;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!owner.deleteContact(contact)) {
			owner.activity.showError(R.string.contact_delete_error);
		}
	}
	
}
