/*
 * Holds the fixed table of emoticon texts and their drawable resources. From it, two lookups are
 * built when the class loads: a map from text to resource and one combined regex that finds any
 * emoticon in a message. Several texts share one icon, for example ";-)" and ";)". The combined
 * pattern's single capturing group returns the matched text, which getIconResource turns back into
 * a resource id; EmoticonImageGetter uses that lookup when text is rendered. Neither lookup is
 * changed after it is built.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class EmoticonMap {

	//@formatter:off
	private static final Emoticon[] EMOTICONS = new Emoticon[] {
	        new Emoticon("<lol>", R.drawable.ic_emot_1),
	        new Emoticon("<LOL>", R.drawable.ic_emot_1),

	        new Emoticon(";-)", R.drawable.ic_emot_2),
	        new Emoticon(";)", R.drawable.ic_emot_2),

	        new Emoticon("8-)", R.drawable.ic_emot_3),
	        new Emoticon("8)", R.drawable.ic_emot_3),
	        new Emoticon("<bigeyes>", R.drawable.ic_emot_3),

	        new Emoticon(";-P", R.drawable.ic_emot_4),
	        new Emoticon(";P", R.drawable.ic_emot_4),
	        new Emoticon(";-p", R.drawable.ic_emot_4),
	        new Emoticon(";p", R.drawable.ic_emot_4),

	        new Emoticon(";-D", R.drawable.ic_emot_5),
	        new Emoticon(";D", R.drawable.ic_emot_5),
	        new Emoticon(";-d", R.drawable.ic_emot_5),
	        new Emoticon(";d", R.drawable.ic_emot_5),

	        new Emoticon("B-|", R.drawable.ic_emot_6),
	        new Emoticon("B|", R.drawable.ic_emot_6),

	        new Emoticon("B-D", R.drawable.ic_emot_7),
	        new Emoticon("BD", R.drawable.ic_emot_7),

	        new Emoticon(":-o", R.drawable.ic_emot_8),
	        new Emoticon(":o", R.drawable.ic_emot_8),
	        new Emoticon(":-O", R.drawable.ic_emot_8),
	        new Emoticon(":O", R.drawable.ic_emot_8),

	        new Emoticon("O.o", R.drawable.ic_emot_9),
	        new Emoticon("o.O", R.drawable.ic_emot_9),

	        new Emoticon("X-D", R.drawable.ic_emot_10),
	        new Emoticon("XD", R.drawable.ic_emot_10),
	        new Emoticon("x-D", R.drawable.ic_emot_10),
	        new Emoticon("xD", R.drawable.ic_emot_10),

	        new Emoticon(":-*", R.drawable.ic_emot_11),
	        new Emoticon(":*", R.drawable.ic_emot_11),

	        new Emoticon(":-@", R.drawable.ic_emot_12),
	        new Emoticon(":@", R.drawable.ic_emot_12),

	        new Emoticon("<love>", R.drawable.ic_emot_13),

	        new Emoticon("($)", R.drawable.ic_emot_14),
	        new Emoticon("<dollars>", R.drawable.ic_emot_14),

	        new Emoticon("(*)", R.drawable.ic_emot_15),
	        new Emoticon("<stars>", R.drawable.ic_emot_15),

	        new Emoticon(">:o", R.drawable.ic_emot_16),
	        new Emoticon(">:-o", R.drawable.ic_emot_16),
	        new Emoticon(">:O", R.drawable.ic_emot_16),
	        new Emoticon(">:-O", R.drawable.ic_emot_16),

	        new Emoticon("B->", R.drawable.ic_emot_17),
	        new Emoticon("B>", R.drawable.ic_emot_17),

	        new Emoticon("=P", R.drawable.ic_emot_18),
	        new Emoticon("=p", R.drawable.ic_emot_18),

	        new Emoticon("<3", R.drawable.ic_emot_19),
	        new Emoticon("<hearts>", R.drawable.ic_emot_19),

	        new Emoticon(":-)", R.drawable.ic_emot_20),
	        new Emoticon(":)", R.drawable.ic_emot_20),

	        new Emoticon("<omg>", R.drawable.ic_emot_21),

	        new Emoticon(":-(", R.drawable.ic_emot_22),
	        new Emoticon(":(", R.drawable.ic_emot_22),

	        new Emoticon("<smoking>", R.drawable.ic_emot_23),

	        new Emoticon(":'-(", R.drawable.ic_emot_24),
	        new Emoticon(":'(", R.drawable.ic_emot_24),

	        new Emoticon(":-x", R.drawable.ic_emot_25),
	        new Emoticon(":x", R.drawable.ic_emot_25),
	        new Emoticon(":-X", R.drawable.ic_emot_25),
	        new Emoticon(":X", R.drawable.ic_emot_25),

	        new Emoticon("=D", R.drawable.ic_emot_26),

	        new Emoticon(">:-)", R.drawable.ic_emot_27),
	        new Emoticon(">:)", R.drawable.ic_emot_27),

	        new Emoticon(":-|", R.drawable.ic_emot_28),
	        new Emoticon(":|", R.drawable.ic_emot_28),

	        new Emoticon(":-P", R.drawable.ic_emot_29),
	        new Emoticon(":P", R.drawable.ic_emot_29),
	        new Emoticon(":-p", R.drawable.ic_emot_29),
	        new Emoticon(":p", R.drawable.ic_emot_29),

	        new Emoticon("8-*", R.drawable.ic_emot_30),
	        new Emoticon("8*", R.drawable.ic_emot_30),

	        new Emoticon("<search>", R.drawable.ic_emot_31),

	        new Emoticon("B-)", R.drawable.ic_emot_32),
	        new Emoticon("B)", R.drawable.ic_emot_32),

	        new Emoticon(":-<", R.drawable.ic_emot_33),
	        new Emoticon(":<", R.drawable.ic_emot_33),

	        new Emoticon(">:-D", R.drawable.ic_emot_34),
	        new Emoticon(">:D", R.drawable.ic_emot_34),

	        new Emoticon(":-D", R.drawable.ic_emot_35),
	        new Emoticon(":D", R.drawable.ic_emot_35),

	        new Emoticon("<ayfkm>", R.drawable.ic_emot_36),

	        new Emoticon("$-D", R.drawable.ic_emot_37),
	        new Emoticon("$D", R.drawable.ic_emot_37),

	        new Emoticon("|-O", R.drawable.ic_emot_38),
	        new Emoticon("|O", R.drawable.ic_emot_38),
	        new Emoticon("<tired>", R.drawable.ic_emot_38),

	        new Emoticon(":->", R.drawable.ic_emot_39),
	        new Emoticon(":>", R.drawable.ic_emot_39),

	        new Emoticon("<mustache>", R.drawable.ic_emot_40),
	        new Emoticon("<santa>", R.drawable.ic_emot_41),
	        new Emoticon("x_x", R.drawable.ic_emot_42),
	        new Emoticon("<dead>", R.drawable.ic_emot_42),
	        new Emoticon("<reindeer>", R.drawable.ic_emot_43),

	        new Emoticon(":-F", R.drawable.ic_emot_44),
	        new Emoticon(":F", R.drawable.ic_emot_44),

	        new Emoticon("O:-)", R.drawable.ic_emot_45),
	        new Emoticon("O:)", R.drawable.ic_emot_45),
	        new Emoticon("<sweat>", R.drawable.ic_emot_46),

	        new Emoticon(":-]", R.drawable.ic_emot_47),
	        new Emoticon(":]", R.drawable.ic_emot_47),
	        new Emoticon("<clover>", R.drawable.ic_emot_48),
	        new Emoticon("<sun>", R.drawable.ic_emot_49),

	        new Emoticon("<flower>", R.drawable.ic_emot_50),
	        new Emoticon("<bear>", R.drawable.ic_emot_51),
	        new Emoticon("<clown>", R.drawable.ic_emot_52)};
	//@formatter:on

	private static final Map ICON_MAP = buildMap();

	/**
	 * Static initialisers run in textual order, so EMOTICONS must stay above ICON_MAP and PATTERN.
	 * If it were moved below them, buildMap and buildPattern would read a null array.
	 */
	public static final Pattern PATTERN = buildPattern();

	private static Map buildMap() {
		HashMap iconMap = new HashMap(EMOTICONS.length);
		// Keys are the literal texts, so if a text appeared twice, the later entry's icon would
		// replace the earlier one.
		for (Emoticon emoticon : EMOTICONS) {
			iconMap.put(emoticon.getText(), emoticon.getIconRes());
		}
		return iconMap;
	}

	/**
	 * Each emoticon's own pattern becomes a non-capturing alternative inside one outer group,
	 * giving "((?:\Q<lol>\E)|(?:\Q<LOL>\E)|...)". Alternatives keep array order, and at any start
	 * position the regex takes the first one that matches, so when one text is a prefix of another
	 * the longer one must be listed first. The mailto guard is a lookbehind and consumes nothing,
	 * which means group 1 is exactly the emoticon text.
	 */
	private static Pattern buildPattern() {
		StringBuffer buffer = new StringBuffer(512);
		buffer.append("(");
		// lastIndex places "|" between alternatives but not after the final one.
		int lastIndex = EMOTICONS.length - 1;

		for (int i = 0; i <= lastIndex; i++) {
			buffer.append(String.format("(?:%s)", EMOTICONS[i].getPattern()
					.pattern()));
			if (i < lastIndex) {
				buffer.append("|");
			}
		}

		String pattern = buffer.append(")").toString();

		return Pattern.compile(pattern);

	}

	/**
	 * Resolves a text matched by PATTERN, or any exact emoticon text, to its drawable id. Unknown
	 * text throws IllegalArgumentException instead of returning a default.
	 */
	public static synchronized int getIconResource(String text) {
		if (!ICON_MAP.containsKey(text)) {
			throw new IllegalArgumentException(
					"Icon not found for emot string: " + text);
		}
		return (Integer) ICON_MAP.get(text);
	}

	/**
	 * Returns the same array that feeds the map and the pattern, in table order.
	 */
	public static synchronized Emoticon[] getEmoticons() {
		return EMOTICONS;
	}
}
