/*
 * Loads one conversation's messages off the UI thread, then sends code 0 to the activity handler
 * so the list is shown on the handler's thread. It marks incoming messages read last.
 */
package com.dalromex.dbtel.messages;

class LoadMessagesThread
        extends Thread {

    final MessagesActivity activity;

    final int conversationId;

    final String peerKey;

    LoadMessagesThread(MessagesActivity activity, int conversationId,
            String peerKey) {

        this.activity = activity;
        this.conversationId = conversationId;
        this.peerKey = peerKey;
    }

    @Override
    public void run() {

        // The list is assigned before the signal, so the handler's load branch reads the new list.
        activity.messageList = activity.messageStore
                .loadMessages(this.conversationId, this.peerKey);
        activity.handler.sendEmptyMessage(0);
        activity.markIncomingRead();
    }

}
