/*
 * When the done button is pressed, turns each marker keyed in the activity's selection map into a
 * serializable GeoMarker. It returns that list with the camera zoom as the activity's OK result,
 * then finishes the activity.
 */
package com.dalromex.dbtel.features.geolocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.jalvatra.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

class DoneButtonListener implements View.OnClickListener {
	final MapActivity activity;
	DoneButtonListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		LinkedList result = new LinkedList();
		// Only the keys are read, so a marker counts once it is in the map, whatever its Boolean
		// value.
		Set keySet = activity.markerSelections.keySet();
		for(Iterator it = keySet.iterator(); it.hasNext();) {
			Marker marker = (Marker)it.next();
			result.add(new GeoMarker(marker));
		}
		// The caller must read back the extras "intent_markers" (a LinkedList of GeoMarker) and
		// "intent_zoom" (a float).
		i.putExtra("intent_markers", result);
		i.putExtra("intent_zoom", activity.googleMap.getCameraPosition().zoom);
		activity.setResult(Activity.RESULT_OK, i);
		Logger.debug("xxxA maps zoom on finish=" + activity.googleMap.getCameraPosition().zoom);
		activity.finish();
	}
}
