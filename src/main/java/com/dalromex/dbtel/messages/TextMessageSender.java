/*
 * Sends the text typed in the activity. send stores the text and validates the activity's address,
 * and onValueAccepted then sends it either through XMPP, when the chat type is 1, or over SIP. For
 * SIP, a message record is created first with false where the XMPP path passes its send result;
 * the record's tag is put in front of the text, and its confirmation id is passed to sendText.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.message.Message2;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class TextMessageSender implements StringListener {
    final MessagesActivity activity;
    private final SipAddressHelper resolver;
    /**
     * Text from the latest send call, read by the callback.
     */
    private String text;

    TextMessageSender(MessagesActivity activity) {
        this.activity = activity;
        this.resolver = new SipAddressHelper();
    }

    public synchronized void send(String text2) {
        this.text = text2;
        String norm = this.activity.addressWithProtocol(this.activity.address);
        this.resolver.dispatchByValidity(norm, this);
    }

    @Override
    public void onValueAccepted(String address) {
        if (this.activity.messagesType == 1) {
            // An XMPP chat's message goes to the XMPP server and is kept as an XMPP message (type 1).
            boolean sent = VippieApplication.getXmppManager().sendMessage(this.activity.address, this.text);
            // The XMPP send result is passed straight to the message factory, where the SIP path
            // below passes false.
            MessageFactory.createTextMessage(this.activity.address, this.text, this.activity.address, 1, sent, Message2.generateId());
            Logger.debug(String.format("XMPP message sent: %b", sent));
            return;
        }
        SipUri sipUri = this.activity.getSipUri();
        Message2 message = MessageFactory.createTextMessage(this.activity.displayAddress, this.text, sipUri.getLogin(), 0, false, Message2.generateId());
        // If the factory returns null, nothing is sent.
        if (message != null) {
            Logger.debug(String.format("Sending message to: %s", address));
            try {
                String payload = message.getTag() + this.text;
                boolean sent = this.activity.sendText(payload, message.getConfirmationId());
                Logger.debug(String.format("SIP message sent: %b", sent));
            } catch (Exception e) {
                Logger.warning("Error while sending message: " + e);
            }
        }
    }

    @Override
    public void onValueRejected(String address) {
        Logger.error("MessagesActivity - unresolved address: " + address);
    }
}
