/*
 * Runs one full contact upload on the sync executor and tells listeners the sync finished only
 * when that upload succeeds.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.util.Logger;

class FullUpdateTask implements Runnable {
	
	final SipContactsSync sync;
	FullUpdateTask(SipContactsSync sync)
	{
		this.sync = sync;
	}
	
	@Override
	public void run() {

		Logger.b("SipContactsSynchronizationManager: full thread(thread pool) start");

		if(this.sync.fullUpdate())
		{
			this.sync.notifySyncFinished();
		}
	}
}
