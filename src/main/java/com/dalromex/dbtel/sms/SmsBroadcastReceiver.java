/*
 * Receives incoming SMS broadcasts and rebuilds the messages from the PDU extra. It passes them to
 * the SmsListener objects in its list only when the first message's sender ends with the fixed
 * suffix; other messages are logged and ignored.
 */
package com.dalromex.dbtel.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmsBroadcastReceiver extends BroadcastReceiver {
	private List listeners;
	private String senderSuffix;
	
	public SmsBroadcastReceiver() {
		super();
		this.listeners = new ArrayList();
		this.senderSuffix = "Dbtel";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("SmsBroadcastReceiver: " + intent);
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A long SMS arrives as several PDUs, and each one is converted to a separate
				// SmsMessage.
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				SmsMessage[] msgs = new SmsMessage[pdusObj.length];
				for (int i = 0; i < pdusObj.length; ++i) {
					 msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
			     }
				if (msgs.length > 0) {
					// Only the first part's sender is checked, and the same messages decide both
					// logging and filtering.
					String messageNumber = msgs[0].getDisplayOriginatingAddress();
					Logger.info(String.format("SmsBroadcastReceiver: Message recieved for number %s : %s", 
							messageNumber,
							msgs[0].getMessageBody()));
					// The sender is trimmed before the suffix test, and a null suffix would accept
					// every sender.
					if (senderSuffix != null && !messageNumber.trim().endsWith(senderSuffix)) {
						Logger.info(String.format("SmsBroadcastReceiver: Ignoring sms"));
					} else {
						Logger.info(String.format("SmsBroadcastReceiver: Handling sms as activation code sms..."));
						dispatchMessages(context, msgs);
					}
				}
			}
		}
	}

	protected void dispatchMessages(Context context, SmsMessage[] msgs) {
		// Listeners are called in list order with the whole message array; each element is cast to
		// SmsListener.
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((SmsListener) iter.next()).onSmsReceived(msgs);
		}
	}
}
