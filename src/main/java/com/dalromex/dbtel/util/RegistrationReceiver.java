/*
 * Connects the scheduler's alarm broadcast back to RegistrationScheduler. register and unregister
 * attach and detach the scheduler's receiver on its context for ALARM_ACTION. onReceive forwards
 * the force_unregister extra, false when absent, to onTimeout.
 */
package com.dalromex.dbtel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvatra.util.Logger;

class RegistrationReceiver extends BroadcastReceiver {

	final RegistrationScheduler scheduler;

	RegistrationReceiver(RegistrationScheduler scheduler) {
		this.scheduler = scheduler;
	}

	final void register() {
		try {
			IntentFilter intentFilter = new IntentFilter(RegistrationScheduler.ALARM_ACTION);
			scheduler.context.registerReceiver(scheduler.receiver, intentFilter);
		} catch (Exception e) {
			Logger.warn("RegistrationScheduler registering receiver error: " + e);
		}
	}

	final void unregister() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException.
			// That exception is logged here, so clearState may safely run after the receiver is
			// gone.
			scheduler.context.unregisterReceiver(scheduler.receiver);
		} catch (Exception e) {
			Logger.warn("RegistrationScheduler unregistering receiver error: " + e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean forceUnregister = intent.getBooleanExtra("force_unregister", false);
		scheduler.onTimeout(forceUnregister);
	}
}
