/*
 * Applies a video media state code to a single call. apply casts the call to SipCall, stores the
 * code on it and logs a readable label for the code.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.CallInfoAction;
import com.jalvatra.util.Logger;

class VideoMediaStateHandler implements CallInfoAction {

    final SipCallsManager manager;
    private int videoState;

    /**
     * Creates a state handler to set state (media active, local hold, etc.)
     * on a media stream.
     * @param manager calls manager
     * @param videoState video state code
     */
    public VideoMediaStateHandler(SipCallsManager manager, int videoState) {
        this.manager = manager;
        // VideoRequestedReceiver passes its video-requested flag here as this code.
        this.videoState = videoState;
    }

    @Override
    public void apply(CallInfo call) {
        SipCall sipCall = (SipCall) call;
        // The raw code is stored before the label is worked out, so codes outside 0 to 4 still
        // reach the call.
        sipCall.setVideoState(videoState);

        String vStatus = "";
        switch (videoState) {

            case 0: {
                vStatus = "NONE";
                break;
            }
            case 1: {
                vStatus = "ACTIVE";
                break;
            }
            case 2: {
                vStatus = "LOCAL_HOLD";
                break;
            }
            case 3: {
                vStatus = "REMOTE_HOLD";
                break;
            }
            case 4: {
                vStatus = "ERROR";
                break;
            }
            // Codes outside 0 to 4 leave the label empty, so the log line ends with "Video = " and
            // nothing after it.
            default:
        }

        Logger.verbose(String.format("SipCallsManager: handleVideoMediaStateChange call:%s (Video = %s)",
                call, vStatus));
    }
}
