/*
 * Hides the keyboard, then registers the activity for my-location changes and turns on the map's
 * my-location layer.
 */
package com.dalromex.dbtel.features.geolocation;

import android.view.View;

class MyLocationButtonListener implements View.OnClickListener{
	final MapActivity activity;
	
	MyLocationButtonListener(MapActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.hideKeyboard();
		
		activity.googleMap.setOnMyLocationChangeListener(activity);
		activity.googleMap.setMyLocationEnabled(true);
	}
}
