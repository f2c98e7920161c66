/*
 * Click handler for the feedback screen that runs FeedbackActivity.checkEmailBeforeSend on every
 * click.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
	
	final FeedbackActivity activity;

	FeedbackClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkEmailBeforeSend();
	}
}
