/*
 * PopupWindow calls this on every dismissal, whether from a menu item, the back key, an outside
 * touch or onDestroy. It is the one place where the popup fields and the more tab highlight are
 * reset.
 */
package com.dalromex.dbtel;

import android.widget.PopupWindow;

/**
 * Marks the more popup as closed, however it was closed.
 */
class MorePopupDismissListener implements PopupWindow.OnDismissListener {
	final DialerTabsActivity activity;

	MorePopupDismissListener(final DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupShowing = false;
		activity.popupWindow = null;
		activity.setMoreIconSelected(false);
	}
}
