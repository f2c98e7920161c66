/*
 * Callback pair: a message arrives, or the status of a message id changes.
 */
package com.jalvatra.message;

public interface MessageListener {
    void onMessage(Message2 message);
    void onStatus(int messageId);
}
