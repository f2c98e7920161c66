package com.google.android.gms.maps.model;

/**
 * Stands in for Google Maps' Marker (Google Play services, not served by a Maven repository): a
 * marker placed on a map, with its title, snippet and info window state. Markers compare by
 * identity, as each one stands for one place on one map.
 */
public final class Marker {

	/**
	 * The map that holds the marker; it keeps one info window open at a time.
	 */
	public interface Owner {

		void onInfoWindowShown(Marker marker);

		void onInfoWindowHidden(Marker marker);

		void onRemoved(Marker marker);
	}

	private final Owner owner;
	private final BitmapDescriptor icon;
	/**
	 * Position and icon never change here; the real Marker also has setPosition, setIcon, getId,
	 * setVisible and setDraggable, which this one lacks.
	 */
	private final LatLng position;
	private String title;
	private String snippet;
	private boolean infoWindowShown;
	private boolean removed;

	public Marker(MarkerOptions options, Owner owner) {
		this.owner = owner;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/**
	 * As on the real map, a marker without a title shows no info window.
	 */
	public void showInfoWindow() {
		if (removed || title == null) {
			return;
		}
		infoWindowShown = true;
		owner.onInfoWindowShown(this);
	}

	public void hideInfoWindow() {
		if (infoWindowShown) {
			infoWindowShown = false;
			owner.onInfoWindowHidden(this);
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		if (!removed) {
			hideInfoWindow();
			removed = true;
			owner.onRemoved(this);
		}
	}
}
