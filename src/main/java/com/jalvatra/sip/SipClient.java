/*
 * Defines the audio controls of calls and the rate query. Mute is set per call id, while the
 * speaker is one setting for all calls. checkRate returns at once, and its answer comes later
 * through the listeners added with addRateListener.
 */
package com.jalvatra.sip;

/**
 * The SIP client as the screens use it: the audio of calls (microphone, speaker, ringing) and the
 * call rate queries of the provider.
 */
public interface SipClient {

	void setMuted(int callId, boolean muted);

	boolean isMuted(int callId);

	void setSpeakerOn(boolean speakerOn);

	boolean isSpeakerOn();

	void stopRinging(CallInfo call);

	void stopVibrating(CallInfo call);

	/** Plays the tone of a new message. */
	void playSmsRingtone();

	void addRateListener(SipRateListener listener);

	void removeRateListener(SipRateListener listener);

	/**
	 * Asks for the rate of calls to the number; the answer arrives through the rate listeners.
	 */
	void checkRate(String number);
}
