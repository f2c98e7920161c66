/*
 * Picks the renderer for a message from its state code: 0 gives an image, 1 a video and 2 audio.
 * For -1 the body decides between location and text, and any other code falls back to text.
 */
package com.dalromex.dbtel.messages.adapter;

import com.jalvatra.message.Message2;

public class MessageFactory {

    public static MessageRenderer create(Message2 message, MessageListParams params) {
        MessageRenderer item;
        switch (message.getState()) {
            case -1:
                // A body beginning with ~[LOC J:' is handed to LocationMessage, which parses the
                // encoded location.
                if (message.getBody().startsWith("~[LOC J:'")) {
                    item = new LocationMessage(message, params);
                } else {
                    item = new TextMessage(message, params.context);
                }
                break;
            case 0:
                item = new ImageMessage(message, params);
                break;
            case 2:
                item = new AudioMessageItem(message, params);
                break;
            case 1:
                item = new VideoMessage(message, params);
                break;
            default:
                item = new TextMessage(message, params.context);
        }
        return item;
    }
}
