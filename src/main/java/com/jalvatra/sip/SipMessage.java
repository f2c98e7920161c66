/*
 * Immutable record of one MESSAGE, with every field set once in a constructor. The public
 * constructor stamps the current time. The package-private one takes a given time, so only code in
 * this package can set a different one. Nothing is checked, so any field may be null.
 */
package com.jalvatra.sip;

import java.util.Date;

/**
 * A SIP MESSAGE to or from a remote party: its content type, the remote address, the id the
 * stack gave it (null for messages made here) and the body, with the time it was sent or
 * received.
 */
public class SipMessage {

	private final String contentType;
	private final SipUri remoteUri;
	private final String messageId;
	private final String body;
	private final Date timestamp;

	public SipMessage(String contentType, SipUri remoteUri, String messageId, String body) {
		this(contentType, remoteUri, messageId, body, new Date());
	}

	SipMessage(String contentType, SipUri remoteUri, String messageId, String body, Date timestamp) {
		this.contentType = contentType;
		this.remoteUri = remoteUri;
		this.messageId = messageId;
		this.body = body;
		this.timestamp = timestamp;
	}

	public String getContentType() {
		return contentType;
	}

	public SipUri getRemoteUri() {
		return remoteUri;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getBody() {
		return body;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		// The body is left out, so logs of a message, such as the router's warning, do not carry
		// its text.
		return "SipMessage " + contentType + " " + remoteUri + " id=" + messageId;
	}
}
