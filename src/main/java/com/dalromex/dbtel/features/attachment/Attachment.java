/*
 * Parses attachment descriptors out of message text with one regular expression: parseAll walks
 * every match and turns its groups into Attachment objects, and parse keeps only the first. The
 * fields are package-private and final, read by the static getters of AttachmentUtils and by
 * getFlag.
 */
package com.dalromex.dbtel.features.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attachment descriptor carried in a message body, written by AttachmentUtils as
 * ~[ATT:id:type:extension:flag], for example ~[ATT:1700000000000:0:.jpg:2]. The id names the file
 * (the id followed by the extension), the type is 0 image, 1 video or 2 audio, and the flag is
 * handed back to the server when the file is fetched (for images the sample size the sender used).
 */
public class Attachment {

	/**
	 * A tilde doubled by TildeEscaper is typed text, not a descriptor.
	 */
	private static final Pattern DESCRIPTOR = Pattern.compile("(?<!~)~\\[ATT:(-?\\d+):(\\d+):([^:\\]]*):([^\\]]*)\\]");

	/**
	 * May be negative, since the pattern allows a leading minus sign.
	 */
	final long id;
	final int type;
	final String extension;
	/**
	 * Kept as text, unlike the other numbers: whatever stands before the closing bracket, possibly
	 * empty.
	 */
	final String flag;

	Attachment(long id, int type, String extension, String flag) {
		this.id = id;
		this.type = type;
		this.extension = extension;
		this.flag = flag;
	}

	/**
	 * The first descriptor in the body, or null when it holds none (plain text or a location).
	 */
	public static Attachment parse(String body) {
		Attachment[] all = parseAll(body);
		return all.length > 0 ? all[0] : null;
	}

	/**
	 * Every descriptor in the body, in order; empty when it holds none.
	 */
	public static Attachment[] parseAll(String body) {
		List<Attachment> found = new ArrayList<Attachment>();
		if (body != null) {
			Matcher m = DESCRIPTOR.matcher(body);
			// find resumes after the previous match, so "a ~[ATT:5:0:.jpg:2] b ~[ATT:6:2:.3gp:0]"
			// yields ids 5 then 6.
			while (m.find()) {
				try {
					found.add(new Attachment(Long.parseLong(m.group(1)), Integer.parseInt(m.group(2)),
							m.group(3), m.group(4)));
				} catch (NumberFormatException e) {
					// An id too long for a long is no descriptor of ours.
				}
			}
		}
		return found.toArray(new Attachment[found.size()]);
	}

	public String getFlag() {
		return flag;
	}
}
