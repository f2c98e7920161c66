/*
 * Bridges a share callback to the messages screen: when onReady fires, the activity starts its
 * image-attachment flow after a debug print.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.util.ShareCallback;

class AttachmentSendListener implements ShareCallback {

    final MessagesActivity activity;

    AttachmentSendListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {

        System.out.println("xxx sending image attachment");
        this.activity.startImageAttach();
    }

}
