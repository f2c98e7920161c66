/*
 * Extends the app's SMS broadcast receiver. After the base class has handled the incoming
 * messages, the bodies are joined and searched with SmsActivationCodes.findCode, and a code that
 * is found is broadcast again inside the app.
 */
package com.dalromex.dbtel.activation;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.dalromex.dbtel.sms.SmsBroadcastReceiver;
import com.jalvatra.util.Logger;

/**
 * Takes the activation code out of an SMS from the activation sender and broadcasts it in the app
 * as activationAction, with the code in the activationCodeExtra extra.
 */
public class SmsActivationReceiver extends SmsBroadcastReceiver {

	public static final String activationAction = "com.dalromex.dbtel.activation.ACTIVATION_CODE";
	public static final String activationCodeExtra = "activation_code";

	@Override
	protected void dispatchMessages(Context context, SmsMessage[] msgs) {
		super.dispatchMessages(context, msgs);
		// The parts of a multi-part message are joined in arrival order, so a code split across
		// parts is still found; this method does not check the sender address.
		StringBuilder body = new StringBuilder();
		for (SmsMessage msg : msgs) {
			body.append(msg.getMessageBody());
		}
		String code = SmsActivationCodes.findCode(body.toString());
		// Only whether a code was found is logged, never the code itself.
		Logger.info("SmsActivationReceiver: activation code found: " + (code != null));
		if (code != null) {
			Intent intent = new Intent(activationAction);
			// setPackage limits delivery of the broadcast to receivers in this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra(activationCodeExtra, code);
			context.sendBroadcast(intent);
		}
	}
}
