/*
 * Forwards a load request to MessagesActivity.startLoadThread, reading the activity's messagesType
 * at call time, so a later change of type affects the next load.
 */
package com.dalromex.dbtel.messages;

/**
 * Starts loading the conversation with a login or address, in the activity's messages type, on
 * LoadMessagesThread.
 */
class MessageLoader {

    final MessagesActivity activity;

    MessageLoader(MessagesActivity activity) {
        this.activity = activity;
    }

    /**
     * With showProgress the "loading" text is shown until the messages arrive.
     */
    public void load(String key, boolean showProgress) {
        this.activity.startLoadThread(this.activity.messagesType, key, showProgress);
    }
}
