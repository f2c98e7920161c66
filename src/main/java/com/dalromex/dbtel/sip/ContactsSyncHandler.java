/*
 * Turns messages posted to this handler into sync actions: what 0 re-runs the contact change
 * check, what 1 triggers the scheduled verify, and other codes are ignored.
 */
package com.dalromex.dbtel.sip;

import android.os.Handler;
import android.os.Message;

class ContactsSyncHandler extends Handler {
	final SipContactsSync sync;
	
	ContactsSyncHandler (SipContactsSync sync)
	{
		this.sync = sync;
	}
	
	@Override
	public void handleMessage (Message msg)
	{		
		super.handleMessage(msg);

        switch (msg.what) 
        {
        case 0:
        	//check for contact changes        	
        	sync.recheckContacts();
        	break;
        case 1:
        	//scheduled verify
        	sync.onSyncRequested();        	
        	break;
        }	
	}
	
	
}
