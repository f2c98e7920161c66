/*
 * Presence with convenience constructors, which reports whether an instance is anything other than
 * the service's shared default.
 */
package com.dalromex.dbtel.presence;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.Presence;

public class VippiePresence extends Presence
{
	public VippiePresence(int status)
	{
		setStatus(status);
	}

	public VippiePresence(int status, String statusText, String note)
	{
		setStatus(status);
		setStatusText(statusText);
		setNote(note);
	}

	@Override
	public int getState()
	{
		return super.getState();
	}

	/**
	 * Identity check: the OFFLINE instance gives false, while a separate VippiePresence(3) with
	 * the same status gives true.
	 */
	public boolean isVippie()
	{
		return VippieApplication.getSipManager().getPresenceService().getDefaultPresence() != this;
	}

	@Override
	public String toString()
	{
		return String.format("isVippie:%b %s", isVippie(), super.toString());
	}
}
