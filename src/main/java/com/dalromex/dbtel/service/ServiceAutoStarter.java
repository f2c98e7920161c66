/*
 * Broadcast receiver that, when settings are default and both registration checks on
 * VippieApplication pass, marks the app as running and starts registration and connection. If any
 * check fails, it only logs.
 */
package com.dalromex.dbtel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

public class ServiceAutoStarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("ServiceAutoStarter.onReceive()");
		
		if (VippieApplication.getSettings().isDefault() && VippieApplication.isRegisterPossible()
				&& VippieApplication.isAutoRegisterPossible()) {
			Logger.info("Register triggered after phone boot");
			VippieApplication.setAppRunning(true);
			VippieApplication.registerAndConnect();
		} else {
			Logger.info("ServiceAutoStarter - Service service start skipped");
		}
	}

}
