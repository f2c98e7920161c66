/*
 * Background task that runs the owner's web fetch and passes its boolean result to the callback
 * set before start.
 */
package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.network.BackgroundTask;

class ServerFetchThread extends BackgroundTask {

	final SipServersManager owner;
	
	ServerFetchThread(SipServersManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Boolean result = owner.fetchServersFromWeb();
		callback.onServersFetched(result);
	}
}
