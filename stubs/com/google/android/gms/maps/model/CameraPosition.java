package com.google.android.gms.maps.model;

/**
 * Stands in for Google Maps' CameraPosition (Google Play services, not served by a Maven
 * repository): where the camera looks and how far it is zoomed in.
 */
public final class CameraPosition {

	public final LatLng target;
	/**
	 * There are only target and zoom; the real CameraPosition also carries tilt and bearing.
	 */
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		if (target == null) {
			throw new NullPointerException("target");
		}
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}

	public static final class Builder {

		private LatLng target;
		private float zoom;

		public Builder target(LatLng location) {
			this.target = location;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
