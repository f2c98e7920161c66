/*
 * Declares what a message list adapter must offer beyond BaseAdapter: a row position for a message
 * id, replacing the whole list, setting the contact and updating one message.
 */
package com.dalromex.dbtel.messages.widget;

import android.widget.BaseAdapter;

import com.jalvatra.contacts.Contact;
import com.jalvatra.message.Message2;

import java.util.Vector;

public abstract class BaseMessagesAdapter extends BaseAdapter {

    public abstract int findPosition(Long messageId);
    public abstract void setMessages(final Vector vector);
    public abstract void setContact(Contact contact);
    public abstract void updateMessage(Message2 messageItem);

}
