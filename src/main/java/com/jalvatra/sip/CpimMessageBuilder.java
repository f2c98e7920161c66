/*
 * build writes the envelope text and returns it as a message/cpim SipMessage to the recipient.
 * parse undoes this for a received message: it reads the DateTime and inner Content-type headers
 * and returns the inner body. Both use the same UTC pattern, so the time read back equals the time
 * written, to the second.
 */
package com.jalvatra.sip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wraps a text in a Common Presence and Instant Messaging envelope (RFC 3862, content type
 * message/cpim): the From, To and DateTime headers, a blank line, then the text/plain body with
 * its own Content-type header. parse() reads such an envelope back.
 */
public class CpimMessageBuilder {

	public static final String CONTENT_TYPE = "message/cpim";

	private static final String CRLF = "\r\n";

	public CpimMessageBuilder() {
	}

	/**
	 * The message to the given address; the From header is left out when from is null.
	 */
	public SipMessage build(SipUri to, SipUri from, Date date, String body) {
		StringBuilder sb = new StringBuilder();
		if (from != null) {
			sb.append("From: ").append(address(from)).append(CRLF);
		}
		sb.append("To: ").append(address(to)).append(CRLF);
		sb.append("DateTime: ").append(dateFormat().format(date)).append(CRLF);
		// This blank line ends the envelope headers, and the one after Content-type ends the inner
		// headers; parse splits at these two.
		sb.append(CRLF);
		sb.append("Content-type: text/plain; charset=utf-8").append(CRLF);
		sb.append(CRLF);
		sb.append(body);
		return new SipMessage(CONTENT_TYPE, to, null, sb.toString(), date);
	}

	/**
	 * The message carried in a received envelope: its inner content type and body, the time of its
	 * DateTime header (or of the envelope when it has none), from the envelope's sender.
	 */
	static SipMessage parse(SipMessage envelope) {
		// CRLF is turned into LF first, so one search for an empty line works for both kinds of
		// sender; the returned body keeps only LF.
		String text = envelope.getBody() == null ? "" : envelope.getBody().replace("\r\n", "\n");
		int headersEnd = text.indexOf("\n\n");
		// With no blank line there are no headers to read, and the envelope is returned unchanged,
		// still typed message/cpim.
		if (headersEnd < 0) {
			return envelope;
		}
		Date date = envelope.getTimestamp();
		for (String line : text.substring(0, headersEnd).split("\n")) {
			if (line.regionMatches(true, 0, "DateTime:", 0, 9)) {
				try {
					date = dateFormat().parse(line.substring(9).trim());
				} catch (Exception e) {
					// a time in another form keeps the time the message arrived
				}
			}
		}
		String content = text.substring(headersEnd + 2);
		String contentType = "text/plain";
		int contentHeadersEnd = content.indexOf("\n\n");
		// Content with no blank line keeps the text/plain type and uses all of the content as the
		// body.
		if (contentHeadersEnd >= 0) {
			for (String line : content.substring(0, contentHeadersEnd).split("\n")) {
				if (line.regionMatches(true, 0, "Content-type:", 0, 13)) {
					contentType = line.substring(13).trim();
					// Parameters after a semicolon are dropped, so "text/plain; charset=utf-8"
					// becomes text/plain.
					int semicolon = contentType.indexOf(';');
					if (semicolon >= 0) {
						contentType = contentType.substring(0, semicolon).trim();
					}
				}
			}
			content = content.substring(contentHeadersEnd + 2);
		}
		return new SipMessage(contentType, envelope.getRemoteUri(), envelope.getMessageId(), content, date);
	}

	private static String address(SipUri uri) {
		String name = uri.getDisplayName();
		String address = "<" + uri.getUriStringWithScheme() + ">";
		return name != null && name.length() > 0 ? "\"" + name + "\" " + address : address;
	}

	/**
	 * A new formatter on each call, because a SimpleDateFormat keeps state while it works and must
	 * not be shared between threads.
	 */
	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
