/*
 * Click handler for an edit field in the more popup. It logs the click and passes the field and
 * the account config it was built with to the activity's profile opener.
 */
package com.dalromex.dbtel;

import android.view.View;
import android.widget.EditText;

import com.jalvatra.account.AccountConfig;
import com.jalvatra.util.Logger;

class MoreEditTextClickListener implements View.OnClickListener {
		final DialerTabsActivity activity;
		final EditText text;
		final AccountConfig listener;

		MoreEditTextClickListener(final DialerTabsActivity activity,
				final EditText text, final AccountConfig listener) {
			this.activity = activity;
			this.text = text;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			Logger.debug("DialerTabsActivity: more edit text clicked");

			activity.openMyProfile(text, listener);
		}

	}
