/*
 * Dialog button handler that sends the user to the app's market page through the activity,
 * regardless of which button was pressed.
 */
package com.dalromex.dbtel;

import android.content.DialogInterface;

class ReconnectClickListener implements
		android.content.DialogInterface.OnClickListener {
		final DialerTabsActivity activity;

		ReconnectClickListener(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.openMarketPage();
		}
	}
