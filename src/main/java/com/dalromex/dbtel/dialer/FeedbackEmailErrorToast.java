/*
 * Runnable that shows a long Toast with the feedback_email_sent_error string, built with the
 * activity's activityContext.
 */
package com.dalromex.dbtel.dialer;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class FeedbackEmailErrorToast
	implements
		Runnable {
	final FeedbackActivity activity;

	FeedbackEmailErrorToast(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity.activityContext, activity.getString(R.string.feedback_email_sent_error), Toast.LENGTH_LONG).show();
	}
}
