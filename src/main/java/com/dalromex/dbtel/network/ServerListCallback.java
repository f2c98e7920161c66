/*
 * Implemented by listeners that BackgroundTask subclasses call with their result.
 */
package com.dalromex.dbtel.network;

/**
 * Told when a fetch of the SIP server list has finished.
 */
public interface ServerListCallback {

	void onServersFetched(Boolean result);
}
