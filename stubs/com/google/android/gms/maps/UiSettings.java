package com.google.android.gms.maps;

/**
 * Stands in for Google Maps' UiSettings (Google Play services, not served by a Maven repository):
 * keeps the map's control settings.
 */
public final class UiSettings {

	private boolean myLocationButtonEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
