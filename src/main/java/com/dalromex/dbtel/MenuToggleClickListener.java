/*
 * Toggles the "more" popup. If it is hidden, it highlights the more icon and opens the popup
 * anchored on tab view 4; if it is showing, it dismisses it.
 */
package com.dalromex.dbtel;

import android.view.View;

class MenuToggleClickListener implements View.OnClickListener {
		final DialerTabsActivity activity;

		MenuToggleClickListener(final DialerTabsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.popupShowing) {
				activity.setMoreIconSelected(true);
				View parent = activity.selectTabView(4);
				activity.showMorePopup(activity.context, parent);
			} else {
				// The showing flag can be set while the window reference is null, so dismiss is
				// guarded.
				if (activity.popupWindow != null) {
					activity.popupWindow.dismiss();
				}
			}
		}

	}
