/*
 * Background thread that loads the conversations for every pending thread type in one pass. It
 * attaches the matching contact to each conversation through setTag, looking the contact up by
 * address. The results go to a Handler as message 1, holding a SparseArray from type to list.
 */
package com.dalromex.dbtel.messages;

import android.os.Handler;
import android.util.SparseArray;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.message.Conversation;

import java.util.Vector;

class AllThreadsLoader extends Thread {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        int[] types = MsgThreadsActivity.getPendingIds();
        // Each type from getPendingIds gets its own key, and a type whose cache returns null is
        // stored as null. The capacity of 4 is only a starting size and grows as needed.
        SparseArray data = new SparseArray(4);
        for (int type : types) {
            data.put(type, loadThreads(type));
        }

        // The handler is read once into a local, so a setHandler call from another thread between
        // the null check and the send cannot swap it. If no handler is set, the result is dropped.
        Handler target = handler;
        if (target != null) {
            target.sendMessage(target.obtainMessage(1, data));
        }
    }

    private Vector loadThreads(int type) {
        // load from database
        Vector data = VippieApplication.getMessagesCache().getThreads(type);
        if (data != null) {
            for (Object obj : data) {
                Conversation c = (Conversation) obj;
                // load contact
                c.setTag(VippieApplication.getContactsCache().findContactByNumber(c.getAddress(), true));
            }
        }
        return data;
    }
}
