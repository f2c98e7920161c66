package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegStateReceiver extends BroadcastReceiver {
	final SipManager manager;

	RegStateReceiver(SipManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int regstate = intent.getExtras().getInt("EXTRA_REGSTATE");
		String regstate_info = intent.getExtras().getString("EXTRA_REGSTATE_INFO");

		this.manager.onRegistrationStateChanged(regstate, regstate_info);
	}
}
