/*
 * Hands each received deinit broadcast to SipService.scheduleDeinit; the timing is left to the
 * service.
 */
package com.dalromex.dbtel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the deinit broadcast (SipService.createDeinitIntent) and schedules the deinit after the
 * delay it carries.
 */
class ServiceReceiver extends BroadcastReceiver {

	final SipService service;

	ServiceReceiver(SipService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the "delay" extra asks for a delay of 0.
		service.scheduleDeinit(intent.getIntExtra("delay", 0));
	}
}
