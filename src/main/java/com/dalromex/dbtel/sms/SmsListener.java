/*
 * Callback receiving every decoded part of an accepted SMS broadcast.
 */
package com.dalromex.dbtel.sms;

import android.telephony.SmsMessage;

public interface SmsListener {
	public void onSmsReceived(SmsMessage[] msgs);
}
