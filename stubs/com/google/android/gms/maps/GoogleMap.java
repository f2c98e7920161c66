package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the map object of the Google Maps Android API v2 (Google Play services, not served
 * by a Maven repository). No map is drawn: it keeps the markers, the camera, the open info window
 * and the listeners, answers from that state, turns taps on the map view into marker, info window
 * and map clicks, and passes the device's location fixes to the my-location listener while the
 * my-location layer is on.
 */
public final class GoogleMap implements Marker.Owner {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private static final int DEFAULT_ANIMATION_MS = 300;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0F);
	private View view;
	private Marker infoWindowMarker;
	private View infoWindowView;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private CancelableCallback pendingCallback;
	private Runnable pendingFinish;
	private boolean myLocationEnabled;
	private boolean locationUpdatesOn;
	private final android.location.LocationListener locationUpdates = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onMyLocation(location);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
		}
	};

	GoogleMap(Context context) {
		this.context = context;
	}

	void setView(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, this);
		markers.add(marker);
		return marker;
	}

	/**
	 * The markers on the map, in the order they were added.
	 */
	public List<Marker> getMarkers() {
		// The real GoogleMap offers no way to list its markers; here the caller gets a copy of the
		// list, so changing it leaves the map's markers alone.
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			marker.remove();
		}
		markers.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		cancelPendingAnimation();
		camera = update.applyTo(camera);
		notifyCameraChange();
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		animateCamera(update, DEFAULT_ANIMATION_MS, callback);
	}

	/**
	 * The camera is at its target at once; the callback learns that the animation ended after the
	 * given time, unless another camera change cancels it first.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		cancelPendingAnimation();
		camera = update.applyTo(camera);
		pendingCallback = callback;
		pendingFinish = new Runnable() {
			@Override
			public void run() {
				pendingFinish = null;
				pendingCallback = null;
				notifyCameraChange();
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		// A zero or negative duration finishes on the next main-loop turn here, while the real
		// animateCamera throws IllegalArgumentException unless the duration is positive.
		handler.postDelayed(pendingFinish, Math.max(0, durationMs));
	}

	private void cancelPendingAnimation() {
		if (pendingFinish != null) {
			handler.removeCallbacks(pendingFinish);
			pendingFinish = null;
			CancelableCallback callback = pendingCallback;
			pendingCallback = null;
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	private void notifyCameraChange() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public Projection getProjection() {
		int width = view != null ? view.getWidth() : 0;
		int height = view != null ? view.getHeight() : 0;
		return new Projection(camera, width, height, context.getResources().getDisplayMetrics().density);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		this.myLocationChangeListener = listener;
	}

	/**
	 * Turns the my-location layer on or off. While it is on, the fixes of the device's location
	 * providers go to the my-location listener, starting with the last one known.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startLocationUpdates();
		} else {
			stopLocationUpdates();
		}
	}

	void startLocationUpdates() {
		if (!myLocationEnabled || locationUpdatesOn) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			Location last = null;
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, 1000L, 0.0F, locationUpdates, Looper.getMainLooper());
				locationUpdatesOn = true;
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
			if (last != null) {
				final Location fix = last;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onMyLocation(fix);
					}
				});
			}
		} catch (SecurityException e) {
			// Without the location permission the layer stays on and shows nothing.
		}
	}

	void stopLocationUpdates() {
		if (locationUpdatesOn) {
			locationUpdatesOn = false;
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager != null) {
				manager.removeUpdates(locationUpdates);
			}
		}
	}

	private void onMyLocation(Location location) {
		if (!myLocationEnabled) {
			return;
		}
		if (myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(location);
		}
	}

	@Override
	public void onInfoWindowShown(Marker marker) {
		if (infoWindowMarker != null && infoWindowMarker != marker) {
			infoWindowMarker.hideInfoWindow();
		}
		infoWindowMarker = marker;
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				// The contents view becomes the whole window here, while the real map places it
				// inside its default info window frame.
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView text = new TextView(context);
			text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
			window = text;
		}
		window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		infoWindowView = window;
	}

	@Override
	public void onInfoWindowHidden(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindowView = null;
		}
	}

	@Override
	public void onRemoved(Marker marker) {
		markers.remove(marker);
	}

	/**
	 * A tap on the map view at the given point: on the open info window, on a marker, or on the
	 * map.
	 */
	void onTap(Point point) {
		Projection projection = getProjection();
		if (infoWindowMarker != null && infoWindowBounds(projection, infoWindowMarker).contains(point.x, point.y)) {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			}
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (iconBounds(projection, marker).contains(point.x, point.y)) {
				boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
				if (!consumed) {
					// The default: open the marker's info window and bring the marker to the middle.
					marker.showInfoWindow();
					animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), null);
				}
				return;
			}
		}
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(point));
		}
	}

	void onLongPress(Point point) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
		}
	}

	/**
	 * A marker's icon stands with its bottom middle on the marker's place.
	 */
	private android.graphics.Rect iconBounds(Projection projection, Marker marker) {
		int width = (int) (32 * context.getResources().getDisplayMetrics().density);
		int height = (int) (40 * context.getResources().getDisplayMetrics().density);
		BitmapDescriptor icon = marker.getIcon();
		if (icon != null) {
			try {
				Drawable drawable = context.getResources().getDrawable(icon.getResourceId());
				if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
					width = drawable.getIntrinsicWidth();
					height = drawable.getIntrinsicHeight();
				}
			} catch (RuntimeException e) {
				// An unknown resource keeps the default size.
			}
		}
		Point at = projection.toScreenLocation(marker.getPosition());
		return new android.graphics.Rect(at.x - width / 2, at.y - height, at.x + width / 2, at.y);
	}

	/**
	 * The info window stands above the marker's icon, centred on it.
	 */
	private android.graphics.Rect infoWindowBounds(Projection projection, Marker marker) {
		android.graphics.Rect icon = iconBounds(projection, marker);
		int width = infoWindowView != null ? infoWindowView.getMeasuredWidth() : 0;
		int height = infoWindowView != null ? infoWindowView.getMeasuredHeight() : 0;
		int middle = icon.centerX();
		return new android.graphics.Rect(middle - width / 2, icon.top - height, middle + width / 2, icon.top);
	}
}
