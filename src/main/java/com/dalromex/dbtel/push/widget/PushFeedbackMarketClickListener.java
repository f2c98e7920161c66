/*
 * On click, tells the feedback panel's listener to open the market, then shows a redirection
 * message on that panel that names the app.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

import com.dalromex.dbtel.R;

class PushFeedbackMarketClickListener implements View.OnClickListener {

	final PushFeedbackContent owner;

	PushFeedbackMarketClickListener(PushFeedbackContent owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.openMarket();
		String s = owner.context.getText(R.string.redirection_to_market).toString();
		// redirection_to_market is a format string, and the app name fills its placeholder before
		// the text is shown.
		String T = String.format(s, owner.context.getText(R.string.app_name).toString());
		owner.showFeedbackText(T);
	}
}
