package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stands in for Google Maps' CameraUpdate (Google Play services, not served by a Maven
 * repository): a change of the camera, worked out from the camera it applies to.
 */
public final class CameraUpdate {

	private final com.google.android.gms.maps.model.LatLng target;
	private final Float zoom;

	CameraUpdate(com.google.android.gms.maps.model.LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/**
	 * A part left out of the update keeps its current value.
	 */
	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target,
				zoom != null ? zoom.floatValue() : current.zoom);
	}
}
