package com.google.android.gms.maps.model;

/**
 * Stands in for Google Maps' BitmapDescriptor (Google Play services, not served by a Maven
 * repository): names the drawable resource of a marker icon.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * The real BitmapDescriptor is opaque and has no such getter.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
