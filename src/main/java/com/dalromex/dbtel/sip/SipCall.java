/*
 * A SIP call that drives the SIP service for each call operation and keeps both the raw PJSIP
 * state and a mapped public state. The id starts at -1 until makeCall stores the one the service
 * returns, and hangup and getCallInfo treat -1 as no call. Handlers in this package push changes
 * in through updatePjsipState, setCallType, setAudioState, setVideoState and onRemoteVideoOffer.
 * Most operations wrap any failure in SipException, while getCallInfo and fetchCallInfoQuietly
 * swallow failures.
 */
package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.SipService2;
import com.jalvatra.quality.CallQualityIndicator;
import com.jalvatra.quality.CallQualityIndicatorImpl;
import com.jalvatra.sip.SipConferenceCall;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * SIP Service call.
 */
public class SipCall extends SipConferenceCall {

    /**
     * Current PJSIP state of the call.
     * <p/>
     * Note the PJSIP and VippieAPI states are different.
     * The SipCall publicly exposes the VippieAPI states.
     */
    protected int pjsipState;

    /**
     * Create a call.
     *
     * @param uri            the call destination
     * @param type           the call type
     * @param videoRequested if the call requested with video
     * @throws NullPointerException if uri is null
     */
    protected SipCall(SipUri uri, int type, boolean videoRequested) {
        super(type);
        // -1 is the marker hangup and getCallInfo check for a call that has no service id yet.
        setCallId(-1);
        setVideoRequested(videoRequested);
        pjsipState = 0; // IDLE

        // The null check runs after the superclass constructor and the setters, so those run even
        // for a null uri. The constructor then throws before assignUri.
        if (uri == null) {
            throw new NullPointerException();
        }

        assignUri(uri);
    }

    @Override
    public String toString() {
        // Both states are shown, the raw PJSIP one by its name and the mapped public one by the
        // superclass name.
        return String.format(
                "SipCall uri: %s id: %d pjsip_state: %s state: %s type: %d, isVideoRequested: %b",
                getUri(), getId(), stateName(pjsipState), getStateName(getState()),
                getCallType(), isVideoCall());
    }

    /**
     * @return the call id.
     * @throws SipException if something fails
     */
    public int makeCall() throws SipException {
        int id;
        try {
            Logger.debug("SipCall making " + this);

            // The service returns the new call id, and isVideoCall decides the video argument.
            id = getSipService().makeCall(getUri().getNumber(),
                    isVideoCall(), false);

            // The id is stored before the range check, so a negative id stays on the call even
            // though makeCall then throws.
            setCallId(id);
            Logger.info("SipCall - makeCall - assigned call id: " + id);
        } catch (Exception e) {
            throw new SipException(e);
        }

        // This check sits outside the try, so its exception is thrown as is rather than caught and
        // wrapped again.
        if (id < 0) {
            throw new SipException("PJSipCall: id < 0");
        }

        return id;
    }

    /**
     * Accept this call.
     *
     * @param hasVideo should start with video
     * @throws SipException if something fails
     */
    @Override
    public void accept(boolean hasVideo) throws SipException {
        try {
            Logger.debug("SipCall accepting " + this);

            // Only an incoming call that is not yet established can be answered. Any other call
            // throws, and that exception is caught below and wrapped in a second SipException.
            if (isIncoming() && !isEstablished()) {
                getSipService().answerCall(getId(), hasVideo);
            } else {
                throw new SipException("Cant accept call: " + this);
            }
        } catch (Exception e) {
            Logger.error("SipCall error while accepting call: " + e);
            throw new SipException(e);
        }
    }

    /**
     * Terminate this call.
     *
     * @throws SipException if something fails
     */
    @Override
    public void hangup() throws SipException {
        try {
            Logger.debug("SipCall ending " + this);

            if (getId() == -1) {
                throw new SipException();
            }

            // An unanswered incoming call that has not ended is rejected. Any other call is first
            // set to state 5, the value mapPjsipState gives for DISCONNECTED, and listeners are
            // notified before the service hangs up.
            if (isIncoming() && !isEstablished() && !isTerminated()) {
                getSipService().rejectCall(getId());
            } else {
                setState(5);
                notifyStateChanged(4, getState());

                getSipService().hangUpCall(getId());
            }
        } catch (Exception e) {
            throw new SipException(e);
        }
    }

    /**
     * Fetches the info string from PJSIP.
     *
     * @return the fetched info string or an exception string if the fetching fails
     */
    @Override
    public String getCallInfo() {
        String info;

        try {
            Logger.debug("SipCall callInfoFromPJSIP " + this);
            // With no id yet, or on any service failure, the call's toString text is returned in
            // place of statistics.
            if (getId() == -1) {
                throw new SipException();
            }

            info = getSipService().getCallStatistics(getId());
        } catch (Exception e) {
            info = this.toString();
        }

        return info;
    }

    /**
     * Transfer this call to another destination.
     *
     * @param uri destination to transfer to
     * @throws SipException if something fails
     */

    @Override
    public void transfer(SipUri uri) throws SipException {
        // A null uri throws NullPointerException here, and it is wrapped in SipException like
        // service failures are.
        try {
            getSipService().transferCall(getId(),
                    uri.getNumber());
        } catch (Exception e) {
            throw new SipException(e);
        }
    }

    /**
     * Muting a call.
     *
     * @param muted if mute or unmute a call
     * @throws SipException if something fails
     */

    @Override
    public void setMuted(boolean muted) throws SipException {
        // Only a real change reaches the service. The local flag is updated after the service call
        // succeeds, so a failure leaves it as it was.
        if (isMuted() != muted) {
            try {
                getSipService().setCallMute(getId(),
                        muted);

                super.setMuted(muted);
            } catch (Exception e) {
                throw new SipException(e);
            }
        }
    }

    /**
     * Send reinvite request to the call's destination.
     *
     * @throws SipException if something fails
     */

    @Override
    public void reinvite() throws SipException {
        try {
            // The flag given to setCallHold is isActive(), which is true when getCallStatus
            // returns 1.
            getSipService().setCallHold(getId(),
                    isActive());
        } catch (Exception e) {
            Logger.debug(e);
            throw new SipException(e);
        }
    }

    @Override
    public void sendDtmf(String dtmf) throws SipException {
        try {
            // The flags are read from settings on every send, and the superclass sendDtmf runs
            // only after the service call returns without error.
            int flags = VippieApplication.getSettings().getSessionDataFlags();
            getSipService().sendDtmf(getId(), dtmf, flags);
            super.sendDtmf(dtmf);
        } catch (Exception cause) {
            throw new SipException(cause);
        }
    }

    @Override
    public void startVideo() throws SipException {
        try {
            // startVideo reaches the service only when video is enabled, while stopVideo always
            // does.
            if (isVideoEnabled()) {
                getSipService().setCallVideo(getId(), true);
            }
        } catch (Exception cause) {
            throw new SipException(cause);
        }
    }

    @Override
    public void stopVideo() throws SipException {
        try {
            getSipService().setCallVideo(getId(), false);
        } catch (Exception cause) {
            throw new SipException(cause);
        }
    }

    /**
     * Both state fields change together. The raw state is stored first, and the mapping is
     * computed before setState because the CONNECTING case reads the current public state.
     */
    void updatePjsipState(int pjSipState) {
        this.pjsipState = pjSipState;
        int callState = mapPjsipState(pjSipState);
        setState(callState);
    }

    /**
     * StateChangeHandler calls this with the PJSIP status code of each state change.
     */
    void setCallType(int callType) {
        super.applyCallType(callType);
    }


    @Override
    protected void setCallId(int callId) {
        super.setCallId(callId);
    }

    /**
     * These overrides only forward to the superclass. Declaring them in SipCall lets the handlers
     * in this package call them, because a protected member declared here is accessible within
     * this package.
     */
    @Override
    protected void setVideoState(int videoState) {
        super.setVideoState(videoState);
    }

    @Override
    protected void setAudioState(int audioState) {
        super.setAudioState(audioState);
    }

    @Override
    protected void onRemoteVideoOffer() {
        super.onRemoteVideoOffer();
    }

    @Override
    protected void joinConference(boolean join) throws SipException {
        // join true adds the call to the service's conference, and false removes it, both by the
        // call id.
        try {
            if (join) {
                getSipService().addToConference(getId());
            } else {
                getSipService().removeFromConference(getId());
            }
        } catch (Exception cause) {
            throw new SipException(cause);
        }
    }

    /**
     * The service is looked up through SipManager on every call and never cached.
     */
    protected SipService2 getSipService() {
        return SipManager.getService();
    }

    private int mapPjsipState(int pjSipState) {
        // The default of 2 is kept for IDLE and CALLING, and unknown PJSIP codes map to 0. For
        // example, PJSIP 3 gives 3, 5 gives 4 and 6 gives 5.
        int state = 2;

        switch (pjSipState) {
            case 0: // IDLE
            case 1: // CALLING
                break;

            case 2: // INCOMING
                state = 1;
                break;

            case 3: // EARLY
                state = 3;
                break;

            case 4: // CONNECTING
                state = resolveCallState();
                break;

            case 5: // CONFIRMED
                state = 4;
                break;

            case 6: // DISCONNECTED
                state = 5;
                break;

            default:
                state = 0;
                break;
        }

        return state;
    }

    /**
     * CONNECTING moves a call from public state 3 to 4 and leaves any other current state
     * unchanged. For example, a call in state 1 stays 1.
     */
    private int resolveCallState() {
        int state;
        int current = getState();

        if (current == 3) {
            state = 4;
        } else {
            state = current;
        }

        return state;
    }

    /**
     * Gives a log label for the raw PJSIP codes 0 to 6, and any other code yields INVALID!!!.
     */
    public static String stateName(int state) {
        String stateName;

        switch (state) {

            case 2: {
                stateName = "INCOMING";
                break;
            }

            case 3: {
                stateName = "EARLY";
                break;
            }

            case 6: {
                stateName = "DISCONNECTED";
                break;
            }

            case 1: {
                stateName = "CALLING";
                break;
            }

            case 5: {
                stateName = "CONFIRMED";
                break;
            }

            case 4: {
                stateName = "CONNECTING";
                break;
            }

            case 0: {
                stateName = "IDLE";
                break;
            }

            default: {
                stateName = "INVALID!!!";
            }
        }

        return stateName;
    }

    @Override
    public boolean isActive() {
        // isActive and isRinging read getCallStatus, not the state that updatePjsipState sets.
        return super.getCallStatus() == 1;
    }

    @Override
    public boolean isRinging() {
        return super.getCallStatus() == 2 || super.getCallStatus() == 3;
    }

    @Override
    public void fetchCallInfo(CallQualityIndicator callQuality) {
        // A failed fetch or parse resets the indicator. The same happens when the indicator is not
        // a CallQualityIndicatorImpl, because the cast then throws inside the try.
        try {
            String callInfo = getSipService().getCallStatistics(getId());
            Logger.verbose("SipCall callInfo: " + callInfo);
            CallQualityIndicatorImpl qualityImpl = (CallQualityIndicatorImpl) callQuality;
            qualityImpl.parseReport(callInfo);
        } catch (Exception cause) {
            Logger.info("SipCall Quality retrieve error: ", cause);
            callQuality.reset();
        }
    }

    @Override
    public void fetchCallInfoQuietly(CallQualityIndicator callQuality) {
        // Same as fetchCallInfo, except that a failure is only logged and the indicator keeps its
        // previous values.
        try {
            String callInfo = getSipService().getCallStatistics(getId());
            Logger.verbose("SipCall callInfo: " + callInfo);
            CallQualityIndicatorImpl qualityImpl = (CallQualityIndicatorImpl) callQuality;
            qualityImpl.parseReport(callInfo);
        } catch (Exception cause) {
            Logger.info("SipCall Quality retrieve error: ", cause);
        }
    }
}
