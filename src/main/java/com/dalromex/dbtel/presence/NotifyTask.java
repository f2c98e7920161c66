package com.dalromex.dbtel.presence;

import com.jalvatra.sip.Presence;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses one NOTIFY body on the executor thread.
 */
class NotifyTask implements Runnable
{
	final PresenceManager presenceManager;
	private String body;
	
	public NotifyTask(PresenceManager presenceManager, String body)
	{
		this.presenceManager = presenceManager;
		this.body = body;
	}

	@Override
	public void run()
	{
		// Any parse or apply error is logged so that the executor thread keeps running.
		try
		{
			parseAndApply();
		}
		catch(Exception e)
		{
			Logger.warn("Error handling NOTIFY: " + e);
			Logger.debug(e);
		}
	}

	private void parseAndApply() throws ParseException
	{
		RlmiPresenceInfo document = RlmiPresenceInfo.parse(NotifyMessage.parse(body));
		int version = document.getVersion();
		
		if(document.isFullState())
		{
			applyFullList(document, version);
		}
		else
		{
			applyDelta(document, version);
		}
	}

	/**
	 * Stores the version and, after the first full list, drops contacts that were present in the
	 * previous full list but are missing from this one.
	 */
	private void applyFullList(RlmiPresenceInfo document, int version)
	{
		presenceManager.version = version;
		presenceManager.updatePresences(document.getResources());
		if(presenceManager.lastDocument != null)
			removeDeletedContacts(document);
		presenceManager.lastDocument = document;
	}

	private void removeDeletedContacts(RlmiPresenceInfo document)
	{
		Map removed = computeRemoved(document, presenceManager.lastDocument);
		int cnt = removed.size();
		if(cnt > 0)
		{
			Logger.warn("RlmiPresenceManager Detected remotely deleted contacts: " + cnt);
			for(Object con : removed.keySet())
			{
				Logger.verbose("RlmiPresenceManager deleted contact: " + con);
				// Removed without the presences lock, unlike the other cache writes, and the
				// stored copy in preferences remains.
				presenceManager.presences.remove(con);
				presenceManager.notifyPresenceChanged(SipUri.parse((String) con), Presence.OFFLINE,"");
			}
		}
	}
	
	/**
	 * Returns the entries of d2 whose keys are absent from d1. Example: d2 {a,b}, d1 {a} gives
	 * {b}.
	 */
	private Map computeRemoved(RlmiPresenceInfo d1,RlmiPresenceInfo d2) {
		Map removed = new HashMap();
		Map d1r = d1.getResources();
		for(Object k:d2.getResources().keySet()) {
			if(!d1r.containsKey(k))
				removed.put(k, d2.getResources().get(k));
		}
		return removed;
	}

	/**
	 * A partial delta only merges and stores the version; it does not update lastDocument and
	 * removes nothing.
	 */
	private void applyDelta(RlmiPresenceInfo document, int version)
	{
		presenceManager.version = version;
		presenceManager.updatePresences(document.getResources());
	}
}
