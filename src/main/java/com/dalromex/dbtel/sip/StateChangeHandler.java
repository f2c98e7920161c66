/*
 * Applies one call state change to a call. It logs the change, sets the call's PJSIP state,
 * records the status code as the call type, and passes the status to the calls manager.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.CallInfoAction;
import com.jalvatra.util.Logger;

class StateChangeHandler implements CallInfoAction {

    final SipCallsManager manager;
    private String info;
    private int pjsipState;
    private int status;

    /**
     * Creates a call state handler.
     *
     * @param manager calls manager
     */
    public StateChangeHandler(SipCallsManager manager, int pjsipState, int status, String info) {
        this.manager = manager;
        this.pjsipState = pjsipState;
        this.status = status;
        this.info = info;
    }

    @Override
    public void apply(CallInfo call) {
        Logger.verbose(String.format("SipCallsManager: handleStateChange call:%s pjsipState=%s status:%d info:%s",
                call, SipCall.stateName(pjsipState), status, info));

        // The cast requires the call to be a SipCall, and any other CallInfo throws
        // ClassCastException.
        SipCall sipCall = (SipCall) call;
        // The call's state is updated before handleCallStatus runs, so the manager sees the call
        // already changed.
        sipCall.updatePjsipState(pjsipState);
        // The status code of the change is recorded with the call.
        sipCall.setCallType(status);

        manager.handleCallStatus(status);
    }
}
