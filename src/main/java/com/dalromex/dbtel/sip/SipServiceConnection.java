/*
 * ServiceConnection for the SIP service binding. On connect it stores the binder's interface in
 * the static SipManager.service, then calls handleServiceConnected and onServiceReady in that
 * order. On disconnect it logs and calls handleServiceDisconnected.
 */
package com.dalromex.dbtel.sip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalromex.dbtel.service.SipServiceStub;
import com.jalvatra.util.Logger;

class SipServiceConnection implements ServiceConnection {
	final SipManager manager;

	SipServiceConnection( SipManager manager ) {
		super();
		this.manager = manager;
	}

	@Override
	public void onServiceDisconnected( ComponentName name ) {
		Logger.warn("ISipService: Disconnected");
		this.manager.handleServiceDisconnected();
	}

	@Override
	public void onServiceConnected( ComponentName name, IBinder service ) {
		Logger.info("ISipService: Connected");
		
		SipManager.service = SipServiceStub.asInterface(service);
		
		this.manager.handleServiceConnected();
		this.manager.onServiceReady();
	}
}
