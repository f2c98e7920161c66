/*
 * View click handler that exits the app through the activity, whichever view was clicked.
 */
package com.dalromex.dbtel;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener {
		final DialerTabsActivity activity;

		MenuButtonClickListener(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.exitApp();
		}

	}
