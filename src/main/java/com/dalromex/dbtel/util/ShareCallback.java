/*
 * Called by ShareHandler once the SIP engine is registered and the wait dialog has been dismissed.
 */
package com.dalromex.dbtel.util;

public interface ShareCallback {

	void onReady();
}
