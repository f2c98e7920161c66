/*
 * Dialog button handler whose action is empty, for buttons meant only to close the dialog without
 * side effects.
 */
package com.dalromex.dbtel;

import android.content.DialogInterface;

class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {
		final DialerTabsActivity activity;

		DismissClickListener(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// dont do anything dialog shall be closed
		}
	}
