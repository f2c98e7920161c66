/*
 * Abstract layer that adds nothing to LoginMessageRepository; the SIP and XMPP repositories extend
 * it.
 */
package com.dalromex.dbtel.messages;

public abstract class ProtocolMessageRepository extends LoginMessageRepository {
}
