/*
 * Storage contract for messages grouped by an int type and address. It loads threads and messages,
 * inserts, updates and deletes them, records sent and delivered confirmations by confirmation id,
 * and registers listeners.
 */
package com.jalvatra.message;

import java.util.Vector;

public interface MessageDao {

    Vector loadMessages(int type, String address);

    Vector getThreads(int type);

    Message2 insertMessage(Message2 message, boolean saveUnsent);

    void deleteThread(int type, Message2 message);

    void deleteMessage(int type, long messageId);

    void updateMessage(Message2 message);

    void confirmDelivered(String confirmationId);

    void confirmSent(String to, String confirmationId, boolean sent);

    void addListener(MessageListener l);

    void removeListener(MessageListener l);

    void deleteThread(int type, Conversation conversation);

    boolean isSending(Message2 message);
}
