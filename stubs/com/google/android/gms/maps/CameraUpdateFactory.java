package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stands in for Google Maps' CameraUpdateFactory (Google Play services, not served by a Maven
 * repository).
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Only three factories exist here; the real CameraUpdateFactory also has zoomIn, zoomTo,
	 * scrollBy and newLatLngBounds, among others.
	 */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, Float.valueOf(zoom));
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition.target, Float.valueOf(cameraPosition.zoom));
	}
}
