/*
 * Login-keyed message storage in the "xmpp_messages" table, producing messages and conversations
 * of type 1, with prefix "xmpp".
 */
package com.dalromex.dbtel.messages;

public class XmppMessagesRepository extends ProtocolMessageRepository {

    @Override
    protected String getTable() {
        return "xmpp_messages";
    }

    @Override
    protected int getType() {
        return 1;
    }

    @Override
    protected String getPrefix() {
        return "xmpp";
    }
}
