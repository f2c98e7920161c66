/*
 * Runs delayed presence work on the handler's looper thread. It turns the three message codes that
 * PresenceManager posts into a resubscribe, a contacts-synced subscribe followed by an online
 * publish, or the own-subscription foreground call. Unknown codes are ignored.
 */
package com.dalromex.dbtel.presence;

import android.os.Handler;
import android.os.Message;

class PresenceHandler extends Handler
{
	final PresenceManager presenceManager;
	
	PresenceHandler(PresenceManager presenceManager)
	{
		this.presenceManager = presenceManager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case PresenceManager.MESSAGE_RESUBSCRIBE:
			presenceManager.resubscribe();
			break;
		case PresenceManager.MESSAGE_SUBSCRIBE:
			presenceManager.handleContactsResponse(200);
			break;
		case PresenceManager.MESSAGE_SUBSCRIBE_OWN:
			presenceManager.subscriptionController.onForeground();
			break;
		}
	}
}
