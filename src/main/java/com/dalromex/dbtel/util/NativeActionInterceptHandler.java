/*
 * A handler for the two message codes sent by NativeActionInterceptHelper. Both codes read
 * pendingCallTarget when the message is delivered. Code 7 places the call at once if SIP is
 * registered, and otherwise has the helper wait for registration. Code 8 places the call if
 * registered and then clears the pending state in every case.
 */
package com.dalromex.dbtel.util;

import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

class NativeActionInterceptHandler extends Handler {

	final NativeActionInterceptHelper helper;

	NativeActionInterceptHandler(NativeActionInterceptHelper helper) {
		// The no-argument super constructor binds to the current thread's Looper, so the helper
		// must be built on a thread that has one.
		super();
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what) {
		case 7: // try make call right away, or wait until register
			try {
				String callTo = helper.pendingCallTarget;
				Logger.info("NativeActionInterceptHelper making call registration: " + callTo);
				
				if(callTo != null) {
					
					if(VippieApplication.getSipManager().isRegistered()) {
						helper.placeCall(callTo);
					} else {
						helper.registerAndWait();
					}
				}
			} catch(Exception e) {
				Logger.error("NativeActionInterceptHelper Error while handling call interception: " + e);
				// After a failure, clearing the target and the listener stops a later registration
				// from placing this call.
				helper.clearPending();
			}
			break;
			
		case 8: // make pending outgoing call
			try {
				String callTo = helper.pendingCallTarget;
				Logger.info("NativeActionInterceptHelper making call after registration: " + callTo);
				
				if(callTo != null) {
					
					if(VippieApplication.getSipManager().isRegistered()) {
						helper.placeCall(callTo);
					}
				}
			} catch(Exception e) {
				Logger.warn("NativeActionInterceptHelper Error while handling call interception: " + e, e);
			}
			// Clearing here means a first message 8 ends the attempt, so a duplicate message 8
			// finds a null target and does nothing.
			helper.clearPending();
			
			break;

		}
	}

}
