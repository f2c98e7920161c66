/*
 * Inherits NullContactListener unchanged and only keeps a reference to the registrar that created
 * it.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.service.xmpp.NullContactListener;

class XmppListenerAdapter extends NullContactListener {

    final XmppMessageListenerRegistrar owner;

    XmppListenerAdapter(XmppMessageListenerRegistrar owner) {
        super();
        this.owner = owner;
    }
}
