/*
 * A read-only view of one call, handed to CallsListener and CallInfoAction, plus two methods that
 * copy quality and SRTP figures from a CallQualityIndicatorImpl into the call.
 */
package com.jalvatra.sip;

import com.jalvatra.quality.CallQualityIndicatorImpl;

/**
 * What the screens see of one call. States: 0 unknown, 1 incoming, 2 calling, 3 ringing (early),
 * 4 connected, 5 ended.
 */
public interface CallInfo {

	/**
	 * BaseSipAudioManager keys its sound states on this id, so it must stay the same for the whole
	 * life of a call.
	 */
	int getId();

	SipUri getUri();

	int getState();

	/** The SIP status the call failed with (300 or above), 0 while it has not failed. */
	int getErrorCode();

	/** Wall clock time (ms) the call was connected, 0 before. */
	long getStartTime();

	boolean isIncoming();

	boolean isOutgoing();

	boolean isAccepted();

	boolean isEstablished();

	boolean isRinging();

	boolean isOnHold();

	boolean isInError();

	boolean isConference();

	/** An established call that is not yet in a conference can join one. */
	boolean isJoinable();

	boolean isVideoCall();

	boolean isVideoRunning();

	/** Reads the call quality (MOS) from the stack's report; an unreadable report resets it. */
	void updateQuality(CallQualityIndicatorImpl indicator);

	/** Reads the SRTP state from the stack's report; an unreadable report leaves it as it was. */
	void updateSrtp(CallQualityIndicatorImpl indicator);
}
