/*
 * Runs the map screen's queued work from its handler. ADD_MARKER places a marker at the LatLng in
 * obj, but only while showMarkers is set. GEOCODE starts a GeocodeTask on obj's text.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;

class MapHandlerCallback implements Handler.Callback{

	final MapActivity activity;
	
	MapHandlerCallback(MapActivity activity) {
		this.activity = activity;
	}
	
	public boolean handleMessage(Message m) {
		switch(m.what) {
			case ADD_MARKER:
				if(activity.showMarkers) activity.addMarkerAt((LatLng)m.obj);
				break;
			case GEOCODE:
				new GeocodeTask(activity).execute(new String[] { m.obj.toString() });
				break;
		}
		
		// Returns true for every message, so handling always ends here.
		return true;
	}
	
	final static int ADD_MARKER = 0, GEOCODE = 1;
}
