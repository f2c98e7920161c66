/*
 * Tab click handler bound to one fixed tab index. It closes an open popup first, then selects that
 * tab.
 */
package com.dalromex.dbtel;

import android.view.View;

class TabClickListener implements View.OnClickListener {
		final int index;
		final DialerTabsActivity activity;

		TabClickListener(final DialerTabsActivity activity, final int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (activity.popupShowing) {
				if (activity.popupWindow != null) {
					activity.popupWindow.dismiss();
				}
			}
			// The tab is selected even when a popup was just closed, so one tap both dismisses and
			// switches.
			activity.selectTab(index);
		}
	}
