/*
 * Login-keyed message storage in the "messages" table, producing messages and conversations of
 * type 0.
 */
package com.dalromex.dbtel.messages;

public class SipMessagesRepository extends ProtocolMessageRepository {

    @Override
    protected String getTable() {
        return "messages";
    }

    @Override
    protected int getType() {
        return 0;
    }

    @Override
    protected String getPrefix() {
        return "sip";
    }
}
