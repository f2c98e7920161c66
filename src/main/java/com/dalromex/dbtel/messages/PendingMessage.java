/*
 * Holder that pairs a message text and a type number with the activity it belongs to.
 */
package com.dalromex.dbtel.messages;

class PendingMessage {

    final MessagesActivity activity;
    String text;
    private int type;

    public PendingMessage(MessagesActivity activity, String text, int type) {
        this.activity = activity;
        this.text = text;
        this.type = type;
    }
}
