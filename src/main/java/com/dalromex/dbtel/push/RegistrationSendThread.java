/*
 * Re-sends the receiver's static lastRegistrationId through registerService on a separate thread,
 * discarding the result.
 */
package com.dalromex.dbtel.push;

class RegistrationSendThread extends Thread {

	final VippiePushReceiver receiver;

	RegistrationSendThread(VippiePushReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.registerService(VippiePushReceiver.lastRegistrationId);
	}
}
