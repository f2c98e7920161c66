package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stands in for Google Play services' GooglePlayServicesUtil (not served by a Maven repository).
 * The map classes beside it in stubs/ stand in for the Play services map, so the services count
 * as available (status 0, SUCCESS) and the map screen runs on that stand-in.
 */
public final class GooglePlayServicesUtil {

	public static final int SUCCESS = 0;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return SUCCESS;
	}

	/**
	 * A dialog that tells the status; cancelling it goes to the given listener.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		// The requestCode is never used and the dialog offers no action, while the real dialog can
		// lead the user to install or update Play services.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (status " + errorCode + ").")
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
