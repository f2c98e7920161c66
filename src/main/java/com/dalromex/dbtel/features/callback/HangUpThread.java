/*
 * Sends hang-up on a worker thread, then stops and drops the status poller and notifies listeners,
 * whatever the reply.
 */
package com.dalromex.dbtel.features.callback;

import java.net.URL;

import com.jalvatra.util.Logger;

class HangUpThread extends Thread
{
    final XmlCallbackService owner;

	HangUpThread(XmlCallbackService parent)
	{
    	this.owner = parent;
	}

	public void run()
	{
		URL url = owner.buildHangUpUrl();
		if(url != null)
		{
			CallbackResponse rs = owner.fetchResponse(url);
			Logger.info("Callback: HangUp: " + rs);
			if(owner.statusChecker != null)
				owner.statusChecker.stop();
			// guid is kept, so isCallActive stays true and the next startCall can reuse the
			// session.
			owner.statusChecker = null;
			owner.notifyCallHangUp();
		}
		else
			owner.notifyCallError(null);
	}
}
