/*
 * onReceive dispatches on three push-service actions: a registration result starts a thread with
 * the new id, a received push opens PushNotificationActivity with the push's extras plus a
 * computed type, and logout starts its own thread. registerService does the blocking POST of the
 * id and stores it only when the server answers "200". lastRegistrationId is static, so the id
 * outlives the receiver instance that received it.
 */
package com.dalromex.dbtel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.settings.SettingsStore;
import com.jalvatra.util.Logger;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Push receiver: registers the push registration id with the server, shows incoming pushes in
 * PushNotificationActivity, and answers the app's logout broadcast.
 */
public class VippiePushReceiver extends BroadcastReceiver {

	/**
	 * The registration id the push service handed out last.
	 */
	static String lastRegistrationId;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.info("PUSH: received " + action);
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			if (registrationId != null) {
				// Stored before the thread starts, so it is kept whether or not the send succeeds.
				lastRegistrationId = registrationId;
				// Network work is kept out of onReceive, which runs on the main thread.
				new RegistrationIdUpdateThread(this, registrationId).start();
			} else {
				Logger.warn("PUSH: registration failed: " + intent.getStringExtra("error"));
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			showNotification(context, intent);
		} else if ("com.google.android.c2dm.intent.LOGOUT".equals(action)) {
			new LogoutBroadcastThread(this, context).start();
		}
	}

	private void showNotification(Context context, Intent push) {
		Intent intent = new Intent(context, PushNotificationActivity.class);
		intent.setAction("ACTION_PUSH_NOTIFICATION_INTENT");
		if (push.getExtras() != null) {
			// Every extra of the push is copied so the content widget can read it from its own
			// intent.
			intent.putExtras(push.getExtras());
		}
		intent.putExtra("push_notification_type", PushNotificationHelper.getNotificationTypeFromIntent(push));
		// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP closes
		// activities above an existing PushNotificationActivity in that task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Sends the held registration id for the account whose credentials were just stored.
	 */
	public static void sendLastRegistrationId() {
		// A new receiver instance will do, since registerService uses no instance state.
		new RegistrationSendThread(new VippiePushReceiver()).start();
	}

	/**
	 * Sends the registration id for this account to the server (blocking); a "200" reply stores it
	 * as the current one.
	 */
	boolean registerService(String registrationId) {
		// No id means nothing to send, and the stored id is left as it was.
		if (registrationId == null) {
			return false;
		}
		AppSettings settings = VippieApplication.getSettings();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The form sends the settings' host and contact as "l" and "p", the id, and "os" fixed to
		// "and".
		params.add(new BasicNameValuePair("l", settings.getHost()));
		params.add(new BasicNameValuePair("p", settings.getContact()));
		params.add(new BasicNameValuePair("id", registrationId));
		params.add(new BasicNameValuePair("os", "and"));
		try {
			String reply = new HttpClientHelper().post(params, "https://api.service.example//push.ashx");
			// The body must be exactly "200"; post() returns the body whatever the HTTP status, so
			// an error page or "200" with a trailing newline counts as refused.
			if ("200".equals(reply)) {
				SettingsStore store = settings.getAccountSettings();
				store.setString("settings_key_push_reg_id", registrationId);
				// The id is saved in the account settings only on success, so after a refusal the
				// previously saved id remains.
				store.save();
				return true;
			}
			Logger.warn("PUSH: registration refused: " + reply);
		} catch (RuntimeException e) {
			Logger.error("PUSH: registration not sent", e);
		}
		return false;
	}
}
