/*
 * Static helpers that read the account settings for the API: getCredentials joins the settings'
 * host and contact values with a colon, and getUserAgent builds the client identifier from the app
 * name, the app version and the Android release.
 */
package com.dalromex.dbtel.network;

import android.os.Build;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.account.AccountConfig;

/**
 * The signed-in user's API credentials and the client's User-Agent.
 */
public class ApiCredentials {

	/**
	 * "login:password" of the user's account, for HTTP Basic authentication.
	 */
	public static String getCredentials() {
		AccountConfig settings = VippieApplication.getSettings();
		// The settings are read on every call, so a change of account takes effect on the next
		// request.
		return settings.getHost() + ":" + settings.getContact();
	}

	/**
	 * For example "Dbtel/1.0.0 (Android 14)".
	 */
	public static String getUserAgent() {
		return DeviceInfo.appName + "/" + DeviceInfo.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ")";
	}
}
