/*
 * When an info window is tapped, flips the marker's Boolean in the selection map and hands the
 * marker to the title editor. If the camera already sits at the marker's adjusted target, the
 * editor appears at once. Otherwise the camera animates there and the editor is shown when the
 * animation finishes.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalvatra.util.Logger;

class InfoWindowClickListener implements OnInfoWindowClickListener{
	final MapActivity activity;
	
	InfoWindowClickListener(MapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		if(activity.markerSelections == null) {
			Logger.warn("Marker shouldn't be null!");
			// Recreated when null so the lookup and put below have a map to work on.
			activity.markerSelections = new MarkerVisibilityMap(activity);
		}
		// Expects the marker to have an entry already, as MarkerClickListener puts one on tap.
		// Unboxing an absent value throws.
		boolean b = (Boolean) activity.markerSelections.get(marker);
		Logger.debug("MapActivity: wasInfoWindowVisiable: " + b);
		activity.markerSelections.put(marker, !b);
		
		activity.editTitleFragment.setMarker(marker);
		
		// re-center map for marker
		LatLng loc = marker.getPosition();
		// The branch depends on exact LatLng equality, so even a tiny offset takes the animated
		// path.
		if(activity.adjustForMarker(loc).equals(activity.googleMap.getCameraPosition().target))
			activity.editTitleFragment.show();
		else
			activity.googleMap.animateCamera(CameraUpdateFactory.newLatLng(activity.adjustForMarker(loc)), new InfoWindowAnimationCallback(this));
	}
}
