/*
 * Classifies a call push key: "ic" is an incoming call, "mc" a missed call and "v" voicemail. Each
 * test returns false for null or any other key.
 */
package com.dalromex.dbtel.push;

public class PushCallTypes extends PushNotificationHelper {

	private static final String INCOMING_CALL = "ic";
	private static final String MISSED_CALL = "mc";

	private static final String VOICE_MAIL = "v";

	public static boolean isIncomingCall(String key) {
		boolean retVal = false;

		if (INCOMING_CALL.equals(key)) {
			retVal = true;
		} else if (MISSED_CALL.equals(key)) {
			retVal = false;
		}

		return retVal;
	}

	public static boolean isMissedCall(String key) {
		boolean retVal = false;

		if (MISSED_CALL.equals(key)) {
			retVal = true;
		} else if (INCOMING_CALL.equals(key)) {
			retVal = false;
		}

		return retVal;
	}

	public static boolean isVoiceMail(String key) {
		boolean retVal = false;

		if (VOICE_MAIL.equals(key)) {
			retVal = true;
		}

		return retVal;
	}
}
