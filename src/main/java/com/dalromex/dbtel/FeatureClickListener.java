/*
 * Instead of loading the picture directly, posts an AvatarUpdater to the tabs activity's handler.
 * The update then runs later on that handler's thread, and it is dropped if onDestroy clears the
 * handler first.
 */
package com.dalromex.dbtel;

import android.view.View;

/**
 * Keeps the profile picture of the more popup up to date: it is loaded when the popup opens and
 * again on a tap on it.
 */
class FeatureClickListener implements View.OnClickListener {
	final DialerTabsActivity activity;
	/** The more popup's content, which holds the avatar image. */
	final View view;

	FeatureClickListener(final DialerTabsActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	final void refreshAvatar() {
		activity.handler.post(new AvatarUpdater(this));
	}

	@Override
	public void onClick(View v) {
		refreshAvatar();
	}
}
