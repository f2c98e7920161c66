/*
 * Resends a stored message over SIP. resend records the message, may replace the activity's login
 * with the message subject, and passes the activity's address to an address check that calls back
 * onValueAccepted or onValueRejected. On acceptance the body is sent again with the message tag in
 * front of it and the original confirmation id, but only while SIP is registered; otherwise a long
 * error toast is shown.
 */
package com.dalromex.dbtel.messages;

import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.util.Calendar;

class MessageResender implements StringListener {
    final MessagesActivity activity;
    private final SipAddressHelper resolver;
    /**
     * The message being resent; resend sets it and the callback reads it, so a later resend call
     * replaces it.
     */
    private Message2 message;

    MessageResender(MessagesActivity activity) {
        this.activity = activity;
        this.resolver = new SipAddressHelper();
    }

    public synchronized void resend(Message2 message2) {
        this.message = message2;
        String subject = message2.getSubject();
        if (!StringUtils.isEmpty(subject)) {
            // A non-empty subject overwrites the activity's login before the address is resolved.
            this.activity.login = subject;
        }
        String norm = this.activity.addressWithProtocol(this.activity.address);
        this.resolver.dispatchByValidity(norm, this);
    }

    @Override
    public void onValueAccepted(String address) {
        boolean result;
        String body = this.message.getBody();
        String deliveryId = this.message.getConfirmationId();
        // Tag and body are joined with no separator; for example, tag "T" and body "hi" give
        // "Thi".
        String tag = this.message.getTag() + body;
        if (VippieApplication.getSipManager().isRegistered()) {
            Logger.debug(String.format("Resending SIP message %s", tag));
            // The original confirmation id is reused rather than a new one being generated.
            result = this.activity.sendTextEncoded(tag, deliveryId);
            Logger.debug(String.format("SIP message resent: %b", result));
        } else {
            String errorText = this.activity.getResources().getString(R.string.regstate_default_error);
            Toast.makeText(this.activity, errorText, Toast.LENGTH_LONG).show();
            result = false;
        }
        // Only on success is the message marked sent and dated now; updateMessage then saves that
        // state, and the list reloads.
        if (result) {
            this.message.setSent(true);
            this.message.setDate(Calendar.getInstance().getTime());
            this.activity.messageStore.updateMessage(this.message);
            this.activity.requestLoad();
        }
    }

    @Override
    public void onValueRejected(String address) {
        Logger.error("MessagesActivity - unresolved address: " + address);
    }
}
