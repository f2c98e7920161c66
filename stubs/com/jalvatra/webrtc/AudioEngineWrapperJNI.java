/*
 * Stand-in for the native audio engine (WebRTC voice engine, libwebrtc_shared.so). It carries no
 * audio: it keeps the microphone mute of each call and the loudspeaker switch, and reports on a
 * call what the SIP stack stand-in knows of it. No voice is measured: the quality of a call (its
 * MOS) is what a run or a test sets with setCallQuality, and the report has a MOS line once it is
 * set.
 */
package com.jalvatra.webrtc;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.HashMap;
import java.util.Map;

public class AudioEngineWrapperJNI {

	private static final Map<Integer, Boolean> muted = new HashMap<Integer, Boolean>();
	private static final Map<Integer, Float> quality = new HashMap<Integer, Float>();
	private static boolean loudspeaker;

	/**
	 * The report on the call: its remote party, how long it has been connected and whether its
	 * media are encrypted ("SRTP: Active" or "SRTP: Inactive"), with its quality ("MOS=4.2") once
	 * one is set; empty for an unknown call.
	 */
	public static synchronized String getCallInfoStatistics(int callId) {
		String remote = PJSIPWrapper.getRemoteUri(callId);
		if (remote == null) {
			return "";
		}
		Float mos = quality.get(callId);
		return "Call " + callId + " " + remote + "\n"
				+ "Duration=" + PJSIPWrapper.getCallDuration(callId) + "\n"
				+ (mos != null ? "MOS=" + mos + "\n" : "")
				+ "SRTP: " + (PJSIPWrapper.isSrtpActive(callId) ? "Active" : "Inactive") + "\n";
	}

	/** The voice quality (MOS, 1 to 5) that the engine measures on the call from now on. */
	public static synchronized void setCallQuality(int callId, float mos) {
		quality.put(callId, mos);
	}

	public static synchronized void setCallMute(int callId, boolean mute) {
		muted.put(callId, mute);
	}

	public static synchronized boolean getCallMuteStatus(int callId) {
		Boolean value = muted.get(callId);
		return value != null && value;
	}

	public static synchronized void setLoudspeakerStatus(boolean on) {
		loudspeaker = on;
	}

	public static synchronized boolean getLoudspeakerStatus() {
		return loudspeaker;
	}
}
