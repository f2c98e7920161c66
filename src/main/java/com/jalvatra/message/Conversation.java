/*
 * Wraps one thread's message vector with its index and a caller-set tag, taking the address from
 * the last message at construction. A message counts as unread when its new flag is 0 and its READ
 * bit is clear. hasUnread caches that answer in unreadCache, and countUnread recomputes and
 * overwrites the cache as a side effect.
 */
package com.jalvatra.message;

import java.util.Vector;

public class Conversation {

    private Vector messages;
    private int index;
    private Object tag;
    private String address;
    private Boolean unreadCache;

    public Conversation(Vector messages, int index) {
        this.messages = messages;
        this.index = index;
        if(messages != null && messages.size() > 0) {
            // The address comes from the last element of the vector; a null or empty vector leaves
            // the placeholder "Error" instead.
            address = ((Message2) messages.get(messages.size() - 1)).getAddress();
        } else {
            address = "Error";
        }
    }

    public Message2 getLastMessage() {
        return messages != null ? (Message2) messages.get(messages.size() - 1) : null;
    }

    public String getAddress() {
        return address;
    }

    public int getIndex() {
        return index;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean hasUnread() {
        boolean result;
        // Null means not yet computed; a set value is returned without rescanning, even if read
        // flags have changed since.
        if(unreadCache == null) {
            result = false;
            for(int i = messages.size() - 1; i >= 0; i--) {
                Message2 message = (Message2) messages.get(i);
                if(message.getNewFlag() == 0 && !message.isRead()) {
                    result = true;
                    break;
                }
            }
            unreadCache = result;
            return result;
        } else {
            result = unreadCache.booleanValue();
            return result;
        }
    }
    
    public int countUnread() {
        int counter = 0;
        boolean result = false;
        for(int i = messages.size() - 1; i >= 0; i--) {
            Message2 message = (Message2) messages.get(i);
            if(message.getNewFlag() == 0 && !message.isRead()) {
                result = true;
                counter++;
            }
        }
        unreadCache = result;
        return counter;
    }
}
