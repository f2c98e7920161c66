/*
 * Pairs an emoticon text with its icon resource and a compiled regex that finds it. The regex
 * matches the text literally, and texts starting with ':' are not matched directly after "mailto".
 */
package com.dalromex.dbtel.messages;

import java.util.regex.Pattern;

public class Emoticon {

	private String text;
	private int iconRes;
	private Pattern pattern;

	public Emoticon(String text, int iconRes) {
		// Wrapping the text in \Q...\E makes characters such as ")", "*" and "|" literal, so ":-)"
		// becomes \Q:-)\E.
		this(text, iconRes, String.format("\\Q%s\\E", text));
	}

	public Emoticon(String text, int iconRes, String textPattern) {
		this.text = text;
		this.iconRes = iconRes;
		pattern = Pattern
				.compile(startsWithColon(text) ? insertMailtoGuard(textPattern)
						: textPattern);
	}

	public String getText() {
		return text;
	}

	public int getIconRes() {
		return iconRes;
	}

	@Override
	public String toString() {
		return text;
	}

	public Pattern getPattern() {
		return pattern;
	}

	/**
	 * @param sourceString
	 * @return true if started with ':'
	 */
	private boolean startsWithColon(String sourceString) {
		return sourceString.startsWith(":");
	}

	// Keeps the pattern from matching right after "mailto".
	private String insertMailtoGuard(String textPattern) {
		// For \Q:-)\E the colon is at index 2, so the guard is inserted at index 0, giving
		// (?<!mailto)\Q:-)\E; with it, "mailto:)" no longer yields ":)". A pattern with no colon,
		// or with a colon before index 2, gives a negative index and is left unchanged.
		int mailto = textPattern.indexOf(":") - 2;
		if (mailto > -1) {
			StringBuilder builder = new StringBuilder(textPattern);
			builder.insert(mailto, "(?<!mailto)");
			textPattern = builder.toString();
		}
		return textPattern;
	}
}
