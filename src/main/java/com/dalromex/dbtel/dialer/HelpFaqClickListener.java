/*
 * On a click, builds an intent for SimpleWebView with the help_faq_url address and zoom turned on,
 * and starts it from the help screen's context, so the page stays inside the app.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.R;

/**
 * Opens the questions and answers page from the help screen, in the in-app browser.
 */
class HelpFaqClickListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpFaqClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, SimpleWebView.class);
		SimpleWebView.putUri(intent, activity.getString(R.string.help_faq_url));
		SimpleWebView.putZooming(intent, true);
		activity.startActivity(intent);
	}
}
