/*
 * Checks an address through SipAddressHelper. An accepted address goes to handleSipAddress with
 * type 0 and the asSip flag saved by resolve; a rejected address is only logged.
 */
package com.dalromex.dbtel.messages;

import com.jalvatra.util.Logger;

class SipAddressListener implements StringListener {

    final MessagesActivity activity;
    private final SipAddressHelper addressHelper;
    /**
     * resolve sets this flag before dispatching and the callback reads it, so it reflects the
     * latest resolve call.
     */
    private boolean asSip;

    SipAddressListener(MessagesActivity activity) {
        this.activity = activity;
        this.addressHelper = new SipAddressHelper();
    }

    public synchronized void resolve(String address, boolean asSip) {
        this.asSip = asSip;
        this.addressHelper.dispatchByValidity(address, this);
    }

    @Override
    public void onValueAccepted(String address) {
        Logger.info("MessagesActivity handle as sip address");
        this.activity.handleSipAddress(0, address, asSip);
    }

    @Override
    public void onValueRejected(String address) {
        Logger.error("MessagesActivity - unresolved address: " + address);
    }
}
