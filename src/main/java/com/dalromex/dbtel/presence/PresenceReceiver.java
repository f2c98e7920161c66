/*
 * Routes the two presence broadcast actions to PresenceManager. A plain presence intent is handled
 * on the spot, and a NOTIFY intent is handed over to be queued. The two checks are independent
 * ifs, and any other action is ignored.
 */
package com.dalromex.dbtel.presence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

class PresenceReceiver extends BroadcastReceiver
{
	final PresenceManager presenceManager;
	
	PresenceReceiver(PresenceManager presenceManager)
	{
		this.presenceManager = presenceManager;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.dalromex.dbtel.SIP_PRESENCE".equals(action))
		{
			Logger.debug("RlmiPresenceManager: handling receivedPresence");
			presenceManager.handlePresenceIntent(intent);
		}
		if("com.dalromex.dbtel.SIP_PRESENCE_NOTIFY".equals(action))
		{
			Logger.debug("RlmiPresenceManager: handling receivedNotify");
			presenceManager.handleNotifyIntent(intent);
		}
	}
}
