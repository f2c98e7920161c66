/*
 * Persists each contact's presence status as an int in private shared preferences, keyed by
 * address.
 */
package com.dalromex.dbtel.presence;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.Presence;

public class PresenceStorage 
{
	private SharedPreferences prefs;

	public PresenceStorage(Context context)
	{
		prefs = context.getSharedPreferences("RlmiPresenceStorage", Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new status-3 presence whenever the address has a saved entry, whatever int was
	 * saved; otherwise it returns the presence service's default instance.
	 */
	public synchronized Presence loadPresence(String uri)
	{
		Presence presence = VippieApplication.getSipManager().getPresenceService().getDefaultPresence();
		if(prefs != null && prefs.contains(uri))
		{
			presence = new VippiePresence(3);
		}
		return presence;
	}
	
	public synchronized void savePresence(String uri, Presence presence)
	{
		if(prefs != null)
		{
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt(uri, presence.getStatus());
			// commit writes synchronously on the calling thread, which is the thread running
			// updatePresences.
			edit.commit();
		}
	}
}
