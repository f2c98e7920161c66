/*
 * Defines the account's messaging. Listeners register for incoming traffic, and notifyListeners
 * passes INFO notices on to them. The send methods return whether the stack accepted the request,
 * not whether the message was delivered; the delivery report arrives later and carries the id
 * given here.
 */
package com.jalvatra.sip;

import com.dalromex.dbtel.sip.SipMessageListener;

/**
 * Instant messages (SIP MESSAGE) and SIP INFO notices of the account.
 */
public interface MessagingService {

	void addListener(SipMessageListener listener);

	void removeListener(SipMessageListener listener);

	/** Hands a SIP INFO notice from the given address to the listeners. */
	void notifyListeners(SipUri from, String info);

	/**
	 * Sends a MESSAGE; messageId is the confirmation id its delivery report carries. True when
	 * the stack took it.
	 */
	boolean sendMessage(String body, String contentType, String messageId, SipUri to);

	/**
	 * Sends the message; the delivery report carries confirmationId. True when the stack took it.
	 */
	boolean sendMessage(SipMessage message, String confirmationId);

	/** Sends a SIP INFO notice (e.g. typing); callId is null outside a call. */
	boolean sendInfo(String body, String contentType, String callId, SipUri to);
}
