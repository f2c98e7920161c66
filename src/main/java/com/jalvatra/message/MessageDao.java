package com.jalvatra.message;

import java.util.Vector;

/**
 * Storage and change notification for messages and conversations; listeners are registered and
 * removed through this interface.
 */
public interface MessageDao {

    Vector loadMessages(int limit, String suffix);

    Vector loadConversation(int index);

    /**
     * Returns a Message2, so callers should keep the returned object rather than the one they
     * passed in.
     */
    Message2 insertMessage(Message2 message, boolean markAsRead);

    void updateMessage(int type, Message2 message);

    void updateTimestamp(int timestamp, long messageId);

    void deleteMessage(Message2 message);

    void deleteConversation(String address);

    void saveDraft(String number, String content, boolean markAsRead);

    void addListener(MessageListener l);

    void removeListener(MessageListener l);

    void updateConversation(int type, Conversation conversation);

    boolean containsMessage(Message2 message);
}
