/*
 * Opens MapActivity when a location row is tapped. The marker list and zoom captured at bind time
 * go in as intent extras under the keys intent_received_markers and intent_zoom, with the list
 * passed as a Serializable extra.
 */
package com.dalromex.dbtel.messages.adapter;

import android.content.Intent;
import android.view.View;

import com.dalromex.dbtel.features.geolocation.GeoMarker;
import com.dalromex.dbtel.features.geolocation.MapActivity;

import java.util.LinkedList;

class MapClickListener implements View.OnClickListener {
	final LocationMessage location;
	final LinkedList<GeoMarker> markers;
	final float zoom;
	
	MapClickListener(LocationMessage location, LinkedList<GeoMarker> markers, float zoom) {
		this.location = location;
		this.markers = markers;
		this.zoom = zoom;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(location.adapterParams.context, MapActivity.class);
        intent.putExtra("intent_received_markers", markers);
        intent.putExtra("intent_zoom", zoom);
        location.adapterParams.context.startActivity(intent);
	}
}
