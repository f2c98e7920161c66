/*
 * Produces display HTML for a message body lazily. The first getFormattedText call runs the body
 * through TildeEscaper.unescape and MessageHtmlFormatter.format and caches the result, so later
 * body changes are not reflected.
 */
package com.dalromex.dbtel.messages.adapter;

import com.dalromex.dbtel.messages.MessageHtmlFormatter;
import com.dalromex.dbtel.messages.TildeEscaper;
import com.jalvatra.message.Message2;

public class MessageText {
    private Message2 message;
    private String cachedText;

    public MessageText(Message2 message) {
        this.message = message;
    }

    public Message2 getMessage() {
        return message;
    }

    public String getFormattedText() {
        if (cachedText == null) {
            String text = message.getBody();
            text = TildeEscaper.unescape(text);
            cachedText = MessageHtmlFormatter.format(text);
        }
        return cachedText;
    }
}
