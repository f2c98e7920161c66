/*
 * Runnable that shows a long Toast with the feedback_sent_ok string, built with FeedbackActivity's
 * activityContext.
 */
package com.dalromex.dbtel.dialer;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class FeedbackSentToast
	implements
		Runnable {
	final FeedbackActivity activity;

	FeedbackSentToast(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.activityContext, activity.getString(R.string.feedback_sent_ok), Toast.LENGTH_LONG).show();
	}
}
