/*
 * Drives the follow-up of a feedback prompt. openFeedback and openMarket each schedule a what=1
 * message 4000 ms ahead and rebind the activity's close button. Whichever comes first, timeout or
 * tap, performs the same action and finishes the notification; the tap removes the pending
 * message, so the action runs once.
 */
package com.dalromex.dbtel.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.FeedbackActivity;
import com.dalromex.dbtel.push.widget.PushFeedbackListener;
import com.jalvatra.util.Logger;

class PushNotificationController implements PushFeedbackListener {

	final PushNotificationActivity activity;

	Handler timeoutHandler;

	PushNotificationController(PushNotificationActivity _activity) {
		activity = _activity;
		// A no-argument Handler binds to the creating thread's Looper, so build the controller on
		// such a thread.
		this.timeoutHandler = new TimeoutHandler(this);
	}

	public void redirectToMarket() {
		Logger.d("Redirection to Market");

		String packageName = VippieApplication.getPackageNameValue();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));

		activity.startActivity(intent);
	}

	public void openFeedbackScreen() {
		Logger.d("Redirection to FeedbackActivity");
		activity.startActivity(new Intent(activity.context, FeedbackActivity.class));
	}

	@Override
	public void openFeedback() {
		Message msg = Message.obtain();
		msg.what = 1;
		// arg1 selects TimeoutHandler's action: 2 opens feedback, 1 opens the store.
		msg.arg1 = 2;
		timeoutHandler.sendMessageDelayed(msg, 4000L);

		activity.closeButton.setOnClickListener(new FeedbackClickListener(this));
	}

	@Override
	public void openMarket() {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = 1;
		timeoutHandler.sendMessageDelayed(msg, 4000L);

		activity.closeButton.setOnClickListener(new MarketClickListener(this));
	}

}
