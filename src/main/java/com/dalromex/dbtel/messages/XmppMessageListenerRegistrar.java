/*
 * Creates one listener and hands it to the application's XMPP manager as soon as it is
 * constructed. Calling register again passes the same listener over again.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.VippieApplication;

public class XmppMessageListenerRegistrar {

    private final XmppListenerAdapter listener;

    public XmppMessageListenerRegistrar() {
        listener = new XmppListenerAdapter(this);
        register();
    }

    public void register() {
        VippieApplication.getXmppManager().addContactListener(listener);
    }
}
