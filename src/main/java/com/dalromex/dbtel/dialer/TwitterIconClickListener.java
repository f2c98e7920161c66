/*
 * On a click, reads the help_twitter_url string of the help screen and hands it to the system as a
 * view intent, so whichever app handles that address opens it.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalromex.dbtel.R;

/**
 * Opens the Twitter page from the help screen, on its icon and on its text.
 */
class TwitterIconClickListener implements View.OnClickListener {
	final HelpActivity activity;

	TwitterIconClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.help_twitter_url)));
		activity.startActivity(intent);
	}
}
