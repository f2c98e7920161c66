package com.dalromex.dbtel.sip;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.CallInfoAction;
import com.jalvatra.util.Logger;

class RemoteVideoOfferHandler implements CallInfoAction {

    final SipCallsManager manager;

    /**
     * Creates a state handler to remote video offer requests.
     *
     * @param manager calls manager
     */
    RemoteVideoOfferHandler(SipCallsManager manager) {
        this.manager = manager;
    }

    @Override
    public void apply(CallInfo call) {
        // Assumes every call passed in is a SipCall; any other type throws ClassCastException.
        SipCall sipCall = (SipCall) call;
        sipCall.onRemoteVideoOffer();
        Logger.verbose(String.format("SipCallsManager: handleRemoteVideoOffer call:%s", call));
    }
}
