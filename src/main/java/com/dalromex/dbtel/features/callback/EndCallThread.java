/*
 * Sends the end command on a worker thread, then clears guid and notifies end whatever the reply;
 * with no session it reports an error.
 */
package com.dalromex.dbtel.features.callback;

import java.net.URL;

import com.jalvatra.util.Logger;

class EndCallThread extends Thread
{
    final XmlCallbackService owner;

	EndCallThread(XmlCallbackService parent)
	{
    	this.owner = parent;
	}
	
	public void run()
	{
		URL url = owner.buildEndUrl();
		if(url != null)
		{
			CallbackResponse rs = owner.fetchResponse(url);
			Logger.info("Callback: End: " + rs);
			owner.guid = null;
			owner.notifyCallEnd();
		}
		else
			owner.notifyCallError(null);
	}
}
