/*
 * Handles messages on the receiver's handler. STOP_UPDATES removes the location updates registered
 * for the receiver's pending intent.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.Handler;
import android.os.Message;

class LocationTimeoutCallback implements Handler.Callback{
	final GeolocationReceiver receiver;
	
	LocationTimeoutCallback(GeolocationReceiver receiver) {
		this.receiver = receiver;
	}
	
	

	@Override
	public boolean handleMessage(Message m) {
		switch (m.what) {
		case STOP_UPDATES:
			receiver.locationManager.removeUpdates(receiver.pendingIntent);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	final static int STOP_UPDATES = 0;
}
