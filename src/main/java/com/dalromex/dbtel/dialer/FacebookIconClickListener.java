/*
 * On a click, reads the help_facebook_url string of the help screen and hands it to the system as
 * a view intent, so whichever app handles that address opens it.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalromex.dbtel.R;

/**
 * Opens the Facebook page from the help screen, on its icon and on its text.
 */
class FacebookIconClickListener implements View.OnClickListener {
	final HelpActivity activity;

	FacebookIconClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.help_facebook_url)));
		activity.startActivity(intent);
	}
}
