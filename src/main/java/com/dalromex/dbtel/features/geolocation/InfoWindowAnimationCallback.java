/*
 * When the camera animation started by an info window tap finishes, shows the title editor. A
 * cancelled animation shows nothing.
 */
package com.dalromex.dbtel.features.geolocation;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;

class InfoWindowAnimationCallback implements CancelableCallback{

	final InfoWindowClickListener activity;
	
	InfoWindowAnimationCallback(InfoWindowClickListener activity) {
		this.activity = activity;
	}
	
	public void onCancel() { }

	public void onFinish() {
		activity.activity.editTitleFragment.show();
	}
}
