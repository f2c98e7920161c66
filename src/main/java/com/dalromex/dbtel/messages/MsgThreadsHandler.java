/*
 * Handler that applies updates to the threads screen by message code: 0 inserts the threads of one
 * type, 1 inserts threads of several types at once, and 2 clears the list. After either insert,
 * the screen shows the empty-list text if the list has no entries and removes it otherwise.
 */
package com.dalromex.dbtel.messages;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.dalromex.dbtel.R;

import java.util.Vector;

class MsgThreadsHandler extends Handler {

    final MsgThreadsActivity activity;

    MsgThreadsHandler(MsgThreadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                handleThreads(msg);
                break;
            case 1:
                handleThreadsBatch(msg);
                break;
            case 2:
                // Clearing leaves the empty-list text as it was.
                this.activity.messageThreadsList.clearMessages();
                break;
        }
    }

    private void handleThreads(Message msg) {
        // arg1 carries the message type and obj carries the Vector of threads for that type.
        int type = msg.arg1;
        Vector threads = (Vector) msg.obj;

        this.activity.messageThreadsList.insertMessages(type, threads);

        if (this.activity.messageThreadsList.getCount() == 0) {
            this.activity.setEmptyTextRes(R.string.messages_empty_list);
        } else {
            this.activity.setEmptyText(null);
        }
    }

    private void handleThreadsBatch(Message msg) {
        // obj maps each type key to its Vector of threads, so one message can fill, for example,
        // both type 0 and type 1 entries.
        SparseArray threads = (SparseArray) msg.obj;

        for (int i = 0; i < threads.size(); i++) {
            int key = threads.keyAt(i);
            this.activity.messageThreadsList.insertMessages(key, (Vector) threads.get(key));
        }

        if (this.activity.messageThreadsList.getCount() == 0) {
            this.activity.setEmptyTextRes(R.string.messages_empty_list);
        } else {
            this.activity.setEmptyText(null);
        }
    }
}
