/*
 * When a camera animation finishes, queues an ADD_MARKER message for the target with a 1000 ms
 * delay, so the marker appears a second after the camera settles. A cancelled animation adds
 * nothing.
 */
package com.dalromex.dbtel.features.geolocation;

import android.os.Message;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.model.LatLng;

class MarkerCameraCallback implements CancelableCallback{

	final MapActivity activity;
	final LatLng target;
	
	MarkerCameraCallback(MapActivity activity,LatLng target) {
		this.activity = activity;
		this.target = target;
	}
	
	public void onCancel() {		
	}

	public void onFinish() {
		Message m = Message.obtain(activity.handler, MapHandlerCallback.ADD_MARKER, this.target);
		activity.handler.sendMessageDelayed(m, 1000);
	}
}
