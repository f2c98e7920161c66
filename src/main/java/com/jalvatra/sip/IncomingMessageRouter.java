/*
 * Sorts each received MESSAGE by its body and content type, then hands it on. route tests in a
 * fixed order: a JSON contact report goes to the contacts sync of a BaseSipManager engine, a
 * voicemail list stops here, a CPIM message is unwrapped, and whatever remains goes to the
 * engine's messages manager. A message caught by an earlier test never reaches the messages
 * manager.
 */
package com.jalvatra.sip;

import com.jalvatra.util.Logger;

/**
 * Hands a MESSAGE the stack received to the messages manager of the engine, unwrapping a CPIM
 * envelope first. The server's report of which phone book numbers or user names are app users (a
 * JSON object with "phones" or "users", sent after each contacts sync) goes to the contacts sync
 * instead, and the voicemail service's message list is no chat message.
 */
public class IncomingMessageRouter {

	public static void route(SipEngine2 engine, SipMessage message) {
		String body = message.getBody();
		// Only a BaseSipManager engine has a contacts sync; on any other engine a JSON report
		// falls through to the tests below and, unless it is CPIM, reaches the messages manager as
		// a chat message.
		if (engine instanceof BaseSipManager && body != null && body.trim().startsWith("{")
				&& (body.contains("\"phones\"") || body.contains("\"users\""))) {
			((BaseSipManager) engine).getContactsSync().addContact(body);
			return;
		}
		if (body != null && body.contains("<voicemail_messages>")) {
			// the voicemail service's list, which the messages receiver hands to the voicemail screen
			return;
		}
		if (message.getContentType() != null
				&& message.getContentType().toLowerCase().startsWith(CpimMessageBuilder.CONTENT_TYPE)) {
			// The parsed message replaces the received one, so the messages manager gets the
			// unwrapped message.
			message = CpimMessageBuilder.parse(message);
		}
		MessagingService messages = engine.getMessagesManager();
		if (messages instanceof BaseMessagesManager) {
			((BaseMessagesManager) messages).onMessageReceived(message);
		} else {
			// Any other MessagingService implementation gets nothing; the message is only logged.
			Logger.warn("IncomingMessageRouter: no messages manager for " + message);
		}
	}
}
