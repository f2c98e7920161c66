/*
 * Receives the SMS state that SmsStateChecker reports for a device id.
 */
package com.dalromex.dbtel.registration.callbacks;

public interface SmsStateListener {
	void onSmsState(String deviceId, SmsState smsState);
}
