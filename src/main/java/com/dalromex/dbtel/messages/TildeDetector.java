/*
 * Reports whether text contains a lone '~' with no '~' beside it: "a~b" gives true, while "a~~b"
 * and "~~~" give false.
 */
package com.dalromex.dbtel.messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TildeDetector {

    private static final Pattern TILDE_PATTERN = Pattern.compile("(?<!~)~(?!~)");

    public static boolean containsTilde(String text) {
        Matcher m = TILDE_PATTERN.matcher(text);
        return m.find();
    }
}
