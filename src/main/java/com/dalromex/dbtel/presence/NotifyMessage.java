/*
 * Parses a raw SIP NOTIFY into the message and the MIME parts of its multipart body, using the
 * boundary parameter of Content-Type. RlmiPresenceInfo reads the parts that result.
 */
package com.dalromex.dbtel.presence;

import com.dalromex.dbtel.util.SipMessage;

import java.text.ParseException;
import java.util.ArrayList;

public class NotifyMessage {
	private SipMessage message;
	private MimePart[] parts;

	private NotifyMessage(SipMessage message, MimePart[] parts) {
		this.message = message;
		this.parts = parts;
	}

	public int getPartCount() {
		return parts.length;
	}

	public MimePart getPart(int i) {
		return parts[i];
	}

	public static NotifyMessage parse(String sipRaw) throws ParseException {
		try {
			SipMessage message = SipMessage.parse(sipRaw);
			// Verify message type
			if (!message.getStartLine().startsWith("NOTIFY")) {
				throw new ParseException("Not NOTIFY", 0);
			}

			// Split resource presence state parts
			String boundary = SipMessage.extractParam(message.getHeader("Content-Type"), "boundary");
			MimePart[] parts = splitParts(message.getBody(), boundary);

			NotifyMessage result = new NotifyMessage(message, parts);
			return result;
		} catch (ParseException e) {
			// ParseException is rethrown as is. Any other failure, such as a missing header or
			// boundary, becomes a ParseException at offset 0.
			throw e;
		} catch (Exception e) {
			throw new ParseException(e.toString(), 0);
		}
	}

	/**
	 * Example with boundary b and body "--b\r\nA\r\n--b\r\nB\r\n--b--": the first part is "A\r\n".
	 * The search then resumes at the second delimiter and ends at the terminator, giving "B\r\n".
	 * Each part keeps the CRLF before its closing delimiter.
	 */
	private static MimePart[] splitParts(String body, String boundary) {
		ArrayList<String> partBodies = new ArrayList<String>(5);

		String partDelim = String.format("--%s\r\n", boundary);
		String terminDelim = String.format("--%s--", boundary);
		int lastIndex = body.length() - 1;
		int curIndex = 0;
		for (;;) {
			int pos1 = body.indexOf(partDelim, curIndex);
			// Stops when no delimiter remains, or when one starts at the last character.
			if (pos1 < 0 || pos1 >= lastIndex)
				break;
			// Searching from pos1 + 1 skips the delimiter just found.
			int pos2 = body.indexOf(partDelim, pos1 + 1);
			if (pos2 < 0) {
				pos2 = body.indexOf(terminDelim, pos1 + 1);
				// A final part with neither a following delimiter nor a terminator is dropped.
				if (pos2 < 0)
					break;
			}
			partBodies.add(body.substring(pos1 + partDelim.length(), pos2));
			// The closing delimiter of one part is the opening delimiter of the next.
			curIndex = pos2;
		}

		MimePart[] result = new MimePart[partBodies.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = MimePart.parse(partBodies.get(i));
		}
		return result;
	}
}
