/*
 * Confirm-dialog handler that asks the XMPP actions owner to delete the stored contact; the owner
 * reports any error itself, so nothing is checked here.
 */
package com.dalromex.dbtel.contacts;

import android.content.DialogInterface;

import com.dalromex.dbtel.service.xmpp.XmppContact;

class XmppDeleteConfirmListener implements DialogInterface.OnClickListener {
	final XmppContactActions owner;
	final XmppContact contact;
	
	XmppDeleteConfirmListener(XmppContactActions owner, XmppContact contact) {
		this.owner = owner;
		this.contact = contact;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteContact(contact);
	}
	
}
