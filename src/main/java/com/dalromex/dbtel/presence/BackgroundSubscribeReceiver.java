/*
 * Broadcast receiver for the unsubscribe alarm of an AppBackgroundHandler. It registers and
 * unregisters itself on the handler's context, using the handler's action string as the filter.
 */
package com.dalromex.dbtel.presence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvatra.util.Logger;

import java.util.concurrent.TimeUnit;

class BackgroundSubscribeReceiver extends BroadcastReceiver {

	final AppBackgroundHandler owner;

	BackgroundSubscribeReceiver(final AppBackgroundHandler owner) {
		this.owner = owner;
	}

	final void register() {
		try {
			IntentFilter filter = new IntentFilter(AppBackgroundHandler.UNSUBSCRIBE_ACTION);
			// owner.receiver is this same instance, so the handler and the receiver share one
			// registration.
			owner.context.registerReceiver(owner.receiver, filter);
		} catch (Exception e) {
			Logger.error("ApplicationBackgroundSubscribeHandler registering receiver error: " + e);
		}

	}

	final void unregister() {
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered. Here
			// it is logged and swallowed, so unregister can be called more than once.
			owner.context.unregisterReceiver(owner.receiver);
		} catch (Exception e) {
			Logger.error("ApplicationBackgroundSubscribeHandler unregistering receiver error: " + e);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.unsubscribe();
		// The wake lock is taken after unsubscribe is started and lasts 10 000 ms, unless
		// onBackground releases it earlier.
		owner.subscriptionScheduler.acquire(TimeUnit.SECONDS.toMillis(10));
	}

}
