/*
 * Background thread that loads the conversations of one type from the messages cache and attaches
 * each one's contact, looked up by address, through setTag. The list is then delivered to a
 * Handler as message 0, with the type in arg1; a null list is still sent.
 */
package com.dalromex.dbtel.messages;

import android.os.Handler;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.message.Conversation;

import java.util.Vector;

class ThreadsLoader extends Thread {

    private Handler handler;

    private int threadType;

    public ThreadsLoader(int threadType) {
        super();
        this.threadType = threadType;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        final int type = threadType;
        Vector data = VippieApplication.getMessagesCache().getThreads(type);
        if (data != null) {
            for (Object obj : data) {
                Conversation c = (Conversation) obj;
                // load contact
                c.setTag(VippieApplication.getContactsCache().findContactByNumber(c.getAddress(), true));
            }
        }
        // The handler is read once into a local, so a concurrent setHandler cannot swap it between
        // the null check and the send. With no handler, the result is dropped.
        Handler target = handler;
        if (target != null) {
            target.sendMessage(target.obtainMessage(0, type, 0, data));
        }
    }
}
