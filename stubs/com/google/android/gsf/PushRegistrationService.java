/*
 * Stand-in for Google's push service (C2DM registration, in the Google services framework
 * com.google.android.gsf). It takes an app's REGISTER request and answers the app, named by the
 * request's "app" PendingIntent, with the REGISTRATION broadcast and a registration id it makes for
 * it. It sends no push messages.
 */
package com.google.android.gsf;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class PushRegistrationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent app = intent == null ? null : (PendingIntent) intent.getParcelableExtra("app");
		// The sender extra is ignored, UNREGISTER goes unanswered and no error extra is ever sent,
		// unlike real C2DM.
		if (app != null && "com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
			String registrationId = "c2dm-" + UUID.randomUUID();
			sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getCreatorPackage())
					.putExtra("registration_id", registrationId));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
