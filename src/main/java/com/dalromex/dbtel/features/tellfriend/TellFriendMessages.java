/*
 * Turns the invitation text from string resources into intents for the device's SMS, e-mail and
 * browser apps, or hands it to FacebookManager. Every intent goes through start(), which adds
 * FLAG_ACTIVITY_NEW_TASK for non-activity contexts and turns a missing handler app into a logged
 * warning and a toast. The activity given to the constructor is used both for resources and to
 * start the apps.
 */
package com.dalromex.dbtel.features.tellfriend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.facebook.FacebookManager;
import com.jalvatra.util.Logger;

/**
 * Composes the invitation text and hands it to the SMS, e-mail or share apps of the device.
 */
public class TellFriendMessages {

	private final Activity activity;

	public TellFriendMessages(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The invitation text, naming the app.
	 */
	public static String getShareMessage(Activity activity) {
		return activity.getString(R.string.tell_friend_message, activity.getString(R.string.app_name));
	}

	/**
	 * Opens the SMS app with the invitation for the number; an empty number lets the user pick the
	 * recipient there.
	 */
	public void sendSms(String number) {
		// A null number is treated as empty, so the URI is just "smsto:" and the SMS app asks for
		// the recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number.trim())));
		intent.putExtra("sms_body", getShareMessage(activity));
		start(activity, intent);
	}

	/**
	 * Opens the e-mail app with the invitation addressed to the given address (which may be empty).
	 */
	public void sendEmail(String address) {
		String subject = activity.getString(R.string.tell_friend_email_subject, activity.getString(R.string.app_name));
		String url = "mailto:" + (address == null ? "" : address.trim()) + "?subject=" + Uri.encode(subject)
				+ "&body=" + Uri.encode(getShareMessage(activity));
		sendEmail(activity, url);
	}

	/**
	 * Opens the e-mail app for a complete mailto: URL.
	 */
	public static void sendEmail(Context context, String url) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
	}

	/**
	 * Posts the invitation on the user's Facebook wall, asking first and logging in when needed.
	 */
	public void shareOnFacebook() {
		FacebookManager.getInstance().showWallPostPrompt(activity);
	}

	/**
	 * Opens the tweet page with the invitation as its text.
	 */
	public void shareOnTwitter() {
		// The URL resource is formatted with the encoded message as its argument.
		String url = activity.getString(R.string.tell_friend_tweet_url, Uri.encode(getShareMessage(activity)));
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a context that is not an Activity needs a new task; an
		// Activity starts it in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.warn("TellFriendMessages: no app for " + intent.getData(), e);
			Toast.makeText(context, R.string.tell_friend_no_app, Toast.LENGTH_LONG).show();
		}
	}
}
