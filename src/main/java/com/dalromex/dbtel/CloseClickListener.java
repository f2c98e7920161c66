/*
 * Dialog button handler that exits the whole application through the activity, whichever button
 * index triggered it.
 */
package com.dalromex.dbtel;

import android.content.DialogInterface;

class CloseClickListener implements
		android.content.DialogInterface.OnClickListener {
		final DialerTabsActivity activity;

		CloseClickListener(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.exitApp();
		}
	}
