/*
 * Starts the log collector screen from any kind of context.
 */
package com.dalromex.dbtel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the log window, where the user sends the stored logs.
 */
public class ActivityLauncher {

	public static void launch(Context context) {
		Intent intent = new Intent(context, LogCollectorInputActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
		// is not an activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
