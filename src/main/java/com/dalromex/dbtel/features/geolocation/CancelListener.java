/*
 * Finishes the map activity when its dialog is cancelled, so dismissing the dialog also leaves the
 * map.
 */
package com.dalromex.dbtel.features.geolocation;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

	final MapActivity activity;
	
	CancelListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
