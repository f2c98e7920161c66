/*
 * Sends a registration id to registerService on a background thread, but only when it differs, by
 * exact string comparison, from the id stored in account settings under settings_key_push_reg_id.
 */
package com.dalromex.dbtel.push;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

class RegistrationIdUpdateThread extends Thread {

	final VippiePushReceiver receiver;
	final String registrationId;

	RegistrationIdUpdateThread(VippiePushReceiver receiver, String registrationId) {
		this.receiver = receiver;
		this.registrationId = registrationId;
	}

	@Override
	public void run() {
		// An unchanged id is only logged; registerService is not called.
		if (!VippieApplication.getSettings().getAccountSettings().getSetting("settings_key_push_reg_id").getValue()
				.equals(registrationId)) {
			Logger.i("PUSH: RegistrationID: changed, sending to ws");
			this.receiver.registerService(this.registrationId);
		} else {
			Logger.i("PUSH: RegistrationID: id not chanaged don't send to ws");
		}
	}
}
