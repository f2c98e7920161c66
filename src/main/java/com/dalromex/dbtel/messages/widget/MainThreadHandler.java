/*
 * Refreshes the message list when a message with what 0 arrives and ignores other codes; it runs
 * on the looper of the thread that created it.
 */
package com.dalromex.dbtel.messages.widget;

import android.os.Handler;
import android.os.Message;

class MainThreadHandler extends Handler {
    final MessagesListAdapter adapter;

    MainThreadHandler(MessagesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: // attachment updated
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
