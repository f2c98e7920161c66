/*
 * Turns a long press on the map into a new marker at the pressed point through the activity's
 * addNewMarker.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.model.LatLng;

class MapLongClickListener implements OnMapLongClickListener{
	final MapActivity activity;
	
	MapLongClickListener(MapActivity activity) {
		this.activity = activity;
	}

	public void onMapLongClick(LatLng point) {
		activity.addNewMarker(point);
	}
}
