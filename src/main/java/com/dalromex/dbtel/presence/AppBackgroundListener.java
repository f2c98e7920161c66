/*
 * Forwards foreground changes to its AppBackgroundHandler, but only while the handler's
 * inBackground flag is true. True resumes the subscription and false schedules the delayed
 * unsubscribe.
 */
package com.dalromex.dbtel.presence;

import com.dalromex.dbtel.OnBooleanChangeListener;

class AppBackgroundListener implements OnBooleanChangeListener {

	final AppBackgroundHandler owner;

	AppBackgroundListener(final AppBackgroundHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(final boolean isForeground) {
		if (owner.inBackground) {
			if (isForeground) {
				owner.resumeSubscription();
			} else {
				owner.scheduleUnsubscribe();
			}
		}
	}
}
