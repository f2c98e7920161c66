/*
 * Doubles tildes, "a~b" to "a~~b"; unescape halves each pair back to the original.
 */
package com.dalromex.dbtel.messages;

public class TildeEscaper {

    public static String escape(String str) {
        return str.replaceAll("~", "~~");
    }

    public static String unescape(String str) {
        return str.replaceAll("~~", "~");
    }

}
