/*
 * Stand-in for the native audio engine (WebRTC voice engine, libwebrtc_shared.so). It carries no
 * audio: it keeps the microphone mute of each call and the loudspeaker switch, and reports on a
 * call what the SIP stack stand-in knows of it (no voice quality is measured, so the report has no
 * MOS line).
 */
package com.jalvatra.webrtc;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.HashMap;
import java.util.Map;

public class AudioEngineWrapperJNI {

	private static final Map<Integer, Boolean> muted = new HashMap<Integer, Boolean>();
	private static boolean loudspeaker;

	/**
	 * The report on the call: its remote party, how long it has been connected and whether its
	 * media are encrypted ("SRTP: Active" or "SRTP: Inactive"); empty for an unknown call.
	 */
	public static String getCallInfoStatistics(int callId) {
		String remote = PJSIPWrapper.getRemoteUri(callId);
		if (remote == null) {
			return "";
		}
		return "Call " + callId + " " + remote + "\n"
				+ "Duration=" + PJSIPWrapper.getCallDuration(callId) + "\n"
				+ "SRTP: " + (PJSIPWrapper.isSrtpActive(callId) ? "Active" : "Inactive") + "\n";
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
