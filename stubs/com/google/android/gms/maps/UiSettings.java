package com.google.android.gms.maps;

/**
 * Stands in for Google Maps' UiSettings (Google Play services, not served by a Maven repository):
 * the map's controls. No map is drawn, so there is no my-location button to show or hide.
 */
public final class UiSettings {

	/**
	 * This is the only setter here; the real UiSettings has many more, such as
	 * setZoomControlsEnabled.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
