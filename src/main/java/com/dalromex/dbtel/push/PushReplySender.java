/*
 * sendMessage parses the address into a SipUri, builds a text Message2 with a fresh id through
 * MessageFactory, and sends the message's tag followed by the text as text/plain with the
 * message's confirmation id. It returns false when no message could be built, and otherwise the
 * messages manager's result.
 */
package com.dalromex.dbtel.push;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.messages.MessageFactory;
import com.jalvatra.message.Message2;
import com.jalvatra.sip.SipUri;

/**
 * Sends the quick reply typed in a message push: stored as an outgoing message of the thread,
 * then sent as a SIP MESSAGE.
 */
class PushReplySender {

	boolean sendMessage(String address, String text) {
		SipUri uri = SipUri.parse(address);
		Message2 message = MessageFactory.createTextMessage(address, text, uri.getLogin(), 0, false, Message2.generateId());
		if (message == null) {
			return false;
		}
		return VippieApplication.getSipManager().getMessagesManager()
				.sendMessage(message.getTag() + text, "text/plain", message.getConfirmationId(), uri);
	}
}
