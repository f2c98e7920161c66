/*
 * Subscribes to or unsubscribes from the presence resource list through the SIP service, either on
 * the manager's executor or directly from stopPresence. A request whose target matches the
 * manager's current subscribed flag is skipped. The flag changes only after the service call
 * returns without throwing.
 */
package com.dalromex.dbtel.presence;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipManager;
import com.jalvatra.util.Logger;

class SubscribeTask implements Runnable
{
	final PresenceManager presenceManager;
	private String uri;
	private boolean subscribe;
	
	public SubscribeTask(PresenceManager presenceManager, String uri, boolean subscribe)
	{
		this.presenceManager = presenceManager;
		this.uri = uri;
		this.subscribe = subscribe;
	}

	@Override
	public void run()
	{
		execute();
	}

	private void execute()
	{
		if(uri != null)
		{
			String senderURI = uri;
			if(subscribe)
			{
				Logger.verbose(String.format("RlmiSipPresenceManager - subscribing for presence list: %s", senderURI));

				if(subscribe == presenceManager.isSubscribed())
				{
					Logger.warn("RlmiSipPresenceManager subscribe skipped - already subscribed");
				}
				else
				{
					// The version is reset before the attempt, even if the subscribe then fails or
					// is ignored.
					presenceManager.version = 0;
					try
					{
						// Subscribing requires registration. When not registered the flag stays
						// false, so the next onRegistered cycle can subscribe again.
						if(VippieApplication.getSipManager().isRegistered())
						{
							Logger.debug("RlmiPresenceManager subscribed to list status: " + SipManager.getService().subscribeList(senderURI));
							presenceManager.setSubscribed(subscribe);
						}
						else
						{
							Logger.warn("RlmiPresenceManager presence subscribe request ignored, not registered");
						}
					}
					catch(Exception e)
					{
						Logger.warn("Error while subscribing for presence list: " + e);
					}
				}
			}
			else
			{
				Logger.verbose(String.format("RlmiSipPresenceManager - unsubscribing from presence list: %s", senderURI));
				if(subscribe == presenceManager.isSubscribed())
				{
					Logger.warn("RlmiSipPresenceManager unsubscribe skipped - already unsubscribed");
				}
				else
					try
					{
						Logger.debug("RlmiPresenceManager unsubscribed from list status: " + SipManager.getService().unsubscribeList(senderURI));
						presenceManager.setSubscribed(subscribe);
					}
					catch(Exception e)
					{
						Logger.warn("Error while unsubscribing from presence list: " + e);
					}
			}
		}
	}
}
