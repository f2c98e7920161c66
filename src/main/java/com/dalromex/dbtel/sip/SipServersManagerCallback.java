/*
 * Handles a finished fetch: stores the result in syncResult, calls checkServerChange only on
 * success, then clears syncInProgress so a later sync can start.
 */
package com.dalromex.dbtel.sip;

import com.dalromex.dbtel.network.ServerListCallback;

class SipServersManagerCallback implements ServerListCallback {
	
	final SipServersManager owner;
	

	SipServersManagerCallback(SipServersManager owner) {		
		this.owner = owner;
	}

	@Override
	public void onServersFetched(Boolean result) {
		owner.syncResult = result;
		if (owner.syncResult) {
					owner.checkServerChange();				
		} 			 
		synchronized(owner.syncInProgress) {
			owner.syncInProgress = false;			
		}
	}		
}
