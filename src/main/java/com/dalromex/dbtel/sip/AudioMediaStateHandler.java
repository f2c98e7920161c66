/*
 * Applies an audio media state code, delivered by AudioMediaStateReceiver, to a single call. apply
 * casts the call to SipCall, stores the code on it and logs a readable label for the code.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.CallInfoAction;
import com.jalvatra.util.Logger;

class AudioMediaStateHandler implements CallInfoAction {

    final SipCallsManager manager;
    private int audioState;

    /**
     * Creates a state handler to set state (media active, local hold, etc.)
     * on a media stream.
     *
     * @param manager    calls manager
     * @param audioState audio state code
     */
    public AudioMediaStateHandler(SipCallsManager manager, int audioState) {
        this.manager = manager;
        this.audioState = audioState;
    }

    @Override
    public void apply(CallInfo call) {
        // apply assumes every call passed in is a SipCall, and any other CallInfo throws
        // ClassCastException here.
        SipCall sipCall = (SipCall) call;
        // The raw code is stored before the label is worked out, so codes outside 0 to 4 still
        // reach the call.
        sipCall.setAudioState(audioState);

        String aStatus = "";
        switch (audioState) {

            case 0: {
                aStatus = "NONE";
                break;
            }
            case 1: {
                aStatus = "ACTIVE";
                break;
            }
            case 2: {
                aStatus = "LOCAL_HOLD";
                break;
            }
            case 3: {
                aStatus = "REMOTE_HOLD";
                break;
            }
            case 4: {
                aStatus = "ERROR";
                break;
            }
            // Codes outside 0 to 4 leave the label empty, so the log line ends with "Audio = " and
            // nothing after it.
            default:
        }

        Logger.verbose(String.format("SipCallsManager: handleAudioMediaStateChange call:%s (Audio = %s)",
                call, aStatus));
    }
}
