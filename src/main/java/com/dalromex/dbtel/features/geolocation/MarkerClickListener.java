/*
 * When a marker is tapped, makes it the title editor's marker and marks it selected. It refreshes
 * the marker's info window only if the snippet is still empty.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;
import com.dalromex.dbtel.util.StringUtils;

class MarkerClickListener implements OnMarkerClickListener{
	final MapActivity activity;
	
	MarkerClickListener(MapActivity activity) {
		this.activity = activity;
	}

	public boolean onMarkerClick(Marker marker) {
		activity.editTitleFragment.setMarker(marker);
		activity.markerSelections.put(marker, true);
		if(StringUtils.isEmpty(marker.getSnippet())) activity.refreshInfoWindow(marker);
		// Returning false lets the map carry out its default tap handling.
		return false;
	}
}
