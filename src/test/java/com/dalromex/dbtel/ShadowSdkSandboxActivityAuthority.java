/*
 * Shadows a platform class by name, since it is not in the SDK jar, and answers every intent with
 * false without asking the package manager.
 */
package com.dalromex.dbtel;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the host's check whether an activity belongs to an SDK sandbox. Robolectric's
 * package manager cannot answer it, and the check runs whenever an activity is started inside
 * another one (the tabs of DialerTabsActivity, through LocalActivityManager). No app activity
 * belongs to a sandbox.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Static, so it takes the place of the static platform method; context and intent are never
	 * read.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
