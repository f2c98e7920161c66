package com.google.android.gms.maps.model;

/**
 * Stands in for Google Maps' BitmapDescriptorFactory (Google Play services, not served by a Maven
 * repository).
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/**
	 * This is the only factory here; the real one also has defaultMarker, fromBitmap and
	 * fromAsset.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
