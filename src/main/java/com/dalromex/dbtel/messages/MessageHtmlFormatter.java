/*
 * Turns plain message text into HTML. format runs four passes in a fixed order. First, URLs become
 * anchors and all other text is HTML-escaped. Next, e-mail addresses in that result become mailto
 * anchors unless they already sit inside an anchor. Then newlines become <br>. Last, matches of
 * EmoticonMap.PATTERN become img tags.
 */
package com.dalromex.dbtel.messages;

import com.jalvatra.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageHtmlFormatter {
    /**
     * Matches an optional ftp, http or https scheme, a dotted host ending in a two- or
     * three-letter label, an optional port and an optional path. The lookarounds reject a host
     * preceded by '@' or '.' or followed by '@', which leaves address domains to the e-mail pass.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("((?:(?:ftp|http|https):\\/\\/|)(?<![@\\.])(?:\\b(?:(?:(?:[\\w\\-]+)\\.)+[a-zA-Z]{2,3})\\b)(?![@])(?::[0-9]{1,5})?(?:(?:(?:\\/\\w+)(?=\\/))+)?(?:\\/?(?:[\\w#!:,\\.\\?@\\+=&%!\\-\\/\\(\\)]+)?)?)");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("([\\w\\-\\.]+@(?:[\\w\\-\\.]+\\.[a-zA-Z]{2,3}))");
    private static final Pattern NEWLINES_PATTERN = Pattern.compile("\n");

    public static String format(String rawText) {
        // Order matters: the e-mail pass expects escaped text and the anchors from the URL pass,
        // and the image pass works on the finished HTML.
        String text = embedImages(convertNewlines(linkifyEmails(linkifyUrls(rawText))));
        return text;
    }

    private static String linkifyUrls(String rawText) {
        StringBuilder sbString = new StringBuilder();
        Matcher matcher = MessageHtmlFormatter.URL_PATTERN.matcher(rawText);
        int last = 0;
        while (matcher.find()) {
            sbString.append(escapeHtml(rawText.substring(last, matcher.start())));
            sbString.append(makeLink(matcher.group(1)));
            last = matcher.end();
        }
        // The rest after the last match, or the whole text when nothing matched, is escaped too.
        sbString.append(escapeHtml(rawText.substring(last)));
        String text = sbString.toString();
        return text;
    }

    private static String makeLink(String url) {
        String href = url.contains("://") ? url : "http://" + url;
        return String.format("<a href=\"%s\">%s</a>", escapeHtml(href), escapeHtml(url));
    }

    /**
     * Replaces the five HTML-significant characters with entities, so "a<b & c" becomes "a&lt;b
     * &amp; c". Other characters pass through.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs over already-escaped HTML, so addresses inside anchors made by the URL pass are left
     * as they are.
     */
    private static String linkifyEmails(String text) {
        StringBuffer sbString = new StringBuffer();
        Matcher matcher = MessageHtmlFormatter.EMAIL_PATTERN.matcher(text);
        while (matcher.find()) {
            // A match inside an anchor has its last "<a " after its last "</a>", so it is skipped,
            // and a later appendReplacement or appendTail copies it unchanged. With neither tag
            // present both indexes are -1 and the address is linked.
            if (text.lastIndexOf("<a ", matcher.start()) > text.lastIndexOf("</a>", matcher.start())) {
                continue;
            }
            // The address holds only word characters, '-', '.' and '@', so it has no dollar sign
            // or backslash for appendReplacement to treat specially.
            matcher.appendReplacement(sbString, makeMailLink(matcher.group(1)));
        }
        matcher.appendTail(sbString);
        String result = sbString.toString();
        return result;
    }

    private static String convertNewlines(String text) {
        StringBuffer sbString = new StringBuffer();
        Matcher matcher = MessageHtmlFormatter.NEWLINES_PATTERN.matcher(text);
        while (matcher.find()) {
            matcher.appendReplacement(sbString, "<br>");
        }
        matcher.appendTail(sbString);
        String result = sbString.toString();
        return result;
    }

    private static String makeMailLink(String address) {
        return String.format("<a href=\"mailto:%s\">%s</a>", address, address);
    }

    private static String embedImages(String text) {
        StringBuffer sbString = new StringBuffer();
        Matcher matcher = EmoticonMap.PATTERN.matcher(text);
        while (matcher.find()) {
            // Group 1 of the emoticon pattern becomes the image source.
            matcher.appendReplacement(sbString, makeImageTag(matcher.group(1)));
        }
        matcher.appendTail(sbString);
        String result = sbString.toString();
        return result;
    }

    private static String makeImageTag(String source) {
        return String.format("<img src=\"%s\"/>", encodeImageSource(source));
    }

    /**
     * Escapes HTML characters and also '$', because the result goes to appendReplacement, where
     * '$' starts a group reference. On any Throwable the error is logged and an empty source is
     * returned.
     */
    private static String encodeImageSource(String src) {
        String encoded;
        try {
            encoded = org.apache.commons.lang.StringUtils.replaceEach(src, new String[]{"&", "\"", "<", ">", "$"},
                    new String[]{"&amp;", "&quot;", "&lt;", "&gt;", "&#36;"
                    });
        } catch (Throwable err) {
            Logger.error("MessageHtmlFormatter error encoding img tag: " + err);
            encoded = "";
        }
        return encoded;
    }
}
