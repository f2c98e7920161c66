/*
 * Receives message-waiting broadcasts. It has the controller turn the body extra into a
 * new-voicemail count and report it, and it shows a voicemail notification only when the count is
 * above zero.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.util.NotificationHelper;

class MwiReceiver extends BroadcastReceiver {
	
	final MwiSipController owner;

	MwiReceiver(MwiSipController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		String messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
		int full = owner.parseMessageCount(messageBody);
		owner.notifyStatus(full);
		
		if( full > 0 )
			NotificationHelper.showVoicemailNotification(context, full);
	}
}
