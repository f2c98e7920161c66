/*
 * Places a marker at the chosen search result once the camera animation to it finishes. If the
 * animation is cancelled, no marker is added.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.model.LatLng;

class SearchResultCameraCallback implements CancelableCallback{
	final SearchResultClickListener parent;
	final LatLng target;
	
	SearchResultCameraCallback(SearchResultClickListener parent, LatLng target) {
		this.parent = parent;
		this.target = target;
	}
	
	public void onCancel() { }

	public void onFinish() {
		parent.activity.addMarkerAt(target);
	}
}
