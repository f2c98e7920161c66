/*
 * Click handler on the help screen that starts FeedbackActivity with an explicit Intent built from
 * HelpActivity's stored context.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.View;

class HelpFeedbackClickListener implements View.OnClickListener {
	final HelpActivity activity;
	
	HelpFeedbackClickListener(HelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.context, FeedbackActivity.class));
	}
}
