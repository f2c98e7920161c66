/*
 * Dialog button handler that opens the market page via the activity, ignoring the button index.
 */
package com.dalromex.dbtel;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
		final DialerTabsActivity activity;

		RetryClickListener(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.openMarketPage();
		}
	}
