/*
 * One part of a multipart body: a header map and the body text, split at the first blank line.
 */
package com.dalromex.dbtel.presence;

import com.dalromex.dbtel.util.SipHeader;
import com.dalromex.dbtel.util.SipMessage;

import java.util.HashMap;
import java.util.Map;

public class MimePart {
	private Map headers;
	private String body;

	public MimePart(Map headers, String body) {
		this.headers = headers;
		this.body = body;
	}

	public String getContentType() {
		// Throws NullPointerException when the part has no Content-Type entry. The entry must be a
		// SipHeader.
		return ((SipHeader) headers.get("Content-Type")).getValue();
	}

	public String getBody() {
		return body;
	}

	public static MimePart parse(String s) {
		// Requires a CRLFCRLF separator. Without one, indexOf gives -1 and substring throws.
		int headerEnd = s.indexOf("\r\n\r\n");
		String headerString = s.substring(0, headerEnd);
		String body = s.substring(headerEnd + "\r\n\r\n".length());

		Map headers = new HashMap();
		SipMessage.parseHeaders(headerString, headers);

		return new MimePart(headers, body);
	}
}
