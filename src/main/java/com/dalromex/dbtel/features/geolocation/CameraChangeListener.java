/*
 * Holds the map activity and responds to camera position changes by doing nothing.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;

class CameraChangeListener implements OnCameraChangeListener{
	
	final MapActivity activity;
	
	CameraChangeListener(MapActivity activity) {
		this.activity = activity;
	}

	public void onCameraChange(CameraPosition position) {
	}
}
