/*
 * Static readers for push intent extras, plus a classifier that maps a push key to a notification
 * type: 0 for call keys, 1 for message keys, 2 for "vn", 3 for "cj".
 */
package com.dalromex.dbtel.push;

import android.content.Intent;

public abstract class PushNotificationHelper {

	public static int getNotificationType(String callStatus) {

		if (containsToken("mc~~ic", callStatus)) {
			return 0;
		}

		if (containsToken("tm~~vm~~gm~~am", callStatus)) {
			return 1;
		}

		if (containsToken("vn", callStatus)) {
			return 2;
		}
		if (containsToken("cj", callStatus)) {
			return 3;
		}

		// Unknown or null keys fall back to the message type 1.
		return 1;
	}

	/**
	 * Splits the haystack on "~~" and compares whole tokens, so "ic" matches "mc~~ic" but "i" does
	 * not; a null token matches nothing.
	 */
	private static boolean containsToken(String haystack, String token) {
		boolean retVal = false;
		String[] tokens = haystack.split("~~");
		for (String t : tokens) {
			if (t.equals(token)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	public static int getNotificationTypeFromIntent(Intent intent) {
		String callStatus = intent.getStringExtra("key");
		return getNotificationType(callStatus);
	}

	public static String getPushKey(Intent intent) {
		return intent.getStringExtra("key");
	}
	
	public static String getCallerLogin(Intent intent) {
		return intent.getStringExtra("cl");
	}

	public static String getCallerId(Intent intent) {
		return intent.getStringExtra("ci");
	}

	public static String getCallerType(Intent intent) {
		return intent.getStringExtra("ct");
	}

	public static String getCallerDisplayName(Intent intent) {
		return intent.getStringExtra("cdn");
	}
}
