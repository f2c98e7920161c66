/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices) EasyTracker, which is not
 * served by a Maven registry. Analytics is an outside service: hits are written to the log
 * and sent nowhere. Only the members the app calls are here.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	/**
	 * The context is ignored, whereas the library reads its analytics configuration through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void send(Map<String, String> hit) {
		Log.d("EasyTracker", "analytics hit (not sent): " + hit);
	}
}
