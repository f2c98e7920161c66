package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stands in for the Facebook SDK's session class (old com.facebook.android API). Sign-in is not
 * available here: the log-in and dialog screens answer as a user who cancels, so no session is
 * ever opened. A session restored with setAccessToken counts as valid until it expires.
 */
public class Facebook {

	private String accessToken;
	private long accessExpires;

	/**
	 * The app ID is ignored, so null is accepted; the SDK's constructor throws
	 * IllegalArgumentException for a null ID.
	 */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onCancel();
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onCancel();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * Result of a log-in or dialog screen.
	 */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
