/*
 * Implements ContactObserver without defining any methods of its own and only stores a
 * DialerActivity reference.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.service.xmpp.ContactObserver;

class XmppConnectionListener
	implements
		ContactObserver {

	final DialerActivity activity;

	XmppConnectionListener(DialerActivity activity) {
		this.activity = activity;
	}
}
