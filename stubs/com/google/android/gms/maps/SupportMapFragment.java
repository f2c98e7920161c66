package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for Google Maps' SupportMapFragment (Google Play services, not served by a Maven
 * repository). Its view draws no map, only a plain background; taps and long presses on it go to
 * the map object, which holds the markers and the camera.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public GoogleMap getMap() {
		// The map is made as soon as an activity is attached, while the real getMap returns null
		// until the fragment's view has been created.
		if (map == null && getActivity() != null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final GoogleMap googleMap = getMap();
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		// Only taps and long presses reach the map; drags and pinches move no camera, where the
		// real map pans and zooms.
		final GestureDetector gestures = new GestureDetector(inflater.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						googleMap.onTap(new Point((int) e.getX(), (int) e.getY()));
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						googleMap.onLongPress(new Point((int) e.getX(), (int) e.getY()));
					}
				});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestures.onTouchEvent(event);
			}
		});
		googleMap.setView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (map != null) {
			map.startLocationUpdates();
		}
	}

	@Override
	public void onPause() {
		if (map != null) {
			map.stopLocationUpdates();
		}
		super.onPause();
	}
}
