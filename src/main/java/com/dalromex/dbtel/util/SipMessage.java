/*
 * Splits raw SIP text into a start line, a header map keyed by exact name, and a body. parse needs
 * a CRLF followed later by a blank line; otherwise indexOf returns -1 and substring throws. For
 * "A\r\nTo: b\r\n\r\nhi", the start line is "A", To maps to "b" and the body is "hi".
 */
package com.dalromex.dbtel.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SipMessage {

	private String startLine;
	private Map<String, SipHeader> headers;
	private String body;

	public static SipMessage parse(String text) {
		String separator = "\r\n";
		String emptyLineSeparator = separator + separator;

		int headerStartIndex = text.indexOf(separator);
		String startLine = text.substring(0, headerStartIndex);

		int headerEndIndex = text.indexOf(emptyLineSeparator, headerStartIndex + separator.length());
		String headerText = text.substring(headerStartIndex + separator.length(), headerEndIndex);
		Map<String, SipHeader> headers = new HashMap<String, SipHeader>();
		parseHeaders(headerText, headers);

		String body = text.substring(headerEndIndex + emptyLineSeparator.length(), text.length());

		return new SipMessage(startLine, headers, body);
	}

	public static void parseHeaders(String headerText, Map<String, SipHeader> headers) {
		String separator = "\r\n";
		int start = 0;
		Pattern pattern = Pattern.compile("^(\\S+)\\s*:\\s*(.+)$");
		while (start < headerText.length()) {
			int end = headerText.indexOf(separator, start);
			// A last line with no trailing CRLF runs to the end of the text, and the loop stops
			// once start reaches the end.
			if (end <= 0) {
				end = headerText.length();
				if(end <= start){
					break;
				}
			}
			String header = headerText.substring(start, end);
			start = end + separator.length();

			// Lines that are not a name, a colon and a value, such as lines beginning with
			// whitespace, are skipped. A repeated name keeps only its last value.
			Matcher matcher = pattern.matcher(header);
			if (matcher.find()) {
				String key = matcher.group(1);
				String value = matcher.group(2);
				headers.put(key, new SipHeader(key, value));
			}
		}
	}

	public static String extractParam(String header, String key) {
		// The key is inserted into the regular expression as is, and the first quoted value is
		// returned. For example, key nonce on nonce="abc", realm="x" gives abc, and the result is
		// null when the key is absent.
		String pattern = String.format("%s=\"(.+?)\"", key);
		Matcher matcher = Pattern.compile(pattern).matcher(header);
		if (matcher.find() && matcher.groupCount() >= 1) {
			return matcher.group(1);
		} else {
			return null;
		}
	}

	private SipMessage(String startLine, Map<String, SipHeader> headers, String body) {
		super();
		this.startLine = startLine;
		this.headers = headers;
		this.body = body;
	}

	public String getStartLine() {
		return startLine;
	}

	/**
	 * The name must be present and match exactly, including case, because the lookup result is
	 * dereferenced directly.
	 */
	public String getHeader(String headerName) {
		return headers.get(headerName).getValue();
	}

	public String getBody() {
		return body;
	}

}
