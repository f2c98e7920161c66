package com.jalvatra.sip;

import com.jalvatra.util.Logger;

/**
 * Hands a MESSAGE the stack received to the messages manager of the engine, unwrapping a CPIM
 * envelope first.
 */
public class IncomingMessageRouter {

	public static void route(SipEngine2 engine, SipMessage message) {
		if (message.getContentType() != null
				&& message.getContentType().toLowerCase().startsWith(CpimMessageBuilder.CONTENT_TYPE)) {
			message = CpimMessageBuilder.parse(message);
		}
		MessagingService messages = engine.getMessagesManager();
		if (messages instanceof BaseMessagesManager) {
			((BaseMessagesManager) messages).onMessageReceived(message);
		} else {
			Logger.warn("IncomingMessageRouter: no messages manager for " + message);
		}
	}
}
