/*
 * A Runnable that sends one broadcast with the stored action each time it runs, addressed to this
 * app's own package.
 */
package com.dalromex.dbtel.service;

import android.content.Intent;

/**
 * Sends the service's state broadcast (e.g. SERVICE_INITED) to this app only.
 */
class ServiceBroadcastTask implements Runnable {

	final SipService service;
	private final String action;

	ServiceBroadcastTask(SipService service, String action) {
		this.service = service;
		this.action = action;
	}

	@Override
	public void run() {
		Intent intent = new Intent(action);
		// Limiting the intent to the app's package means only this app's receivers get it.
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
	}
}
