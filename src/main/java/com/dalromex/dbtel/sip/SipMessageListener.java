/*
 * Receives the sender URI and the extracted XML of incoming SIP INFO messages.
 */
package com.dalromex.dbtel.sip;

import com.jalvatra.sip.SipUri;

public interface SipMessageListener {

	void onSipMessage(SipUri uri, String text);
	
}
