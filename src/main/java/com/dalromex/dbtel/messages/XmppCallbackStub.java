/*
 * Keeps a reference to the thread list activity as a ContactObserver, and adds no behaviour of its
 * own.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.service.xmpp.ContactObserver;

class XmppCallbackStub implements ContactObserver {

	final MsgThreadsActivity activity;

	XmppCallbackStub(MsgThreadsActivity activity) {
		this.activity = activity;
	}

}
