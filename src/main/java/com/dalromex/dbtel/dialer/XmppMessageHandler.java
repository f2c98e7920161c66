/*
 * Subclass of NullContactListener that overrides nothing and only stores a DialerActivity
 * reference.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.service.xmpp.NullContactListener;

class XmppMessageHandler extends NullContactListener {

	final DialerActivity activity;

	XmppMessageHandler(DialerActivity activity) {
		this.activity = activity;
	}

}
