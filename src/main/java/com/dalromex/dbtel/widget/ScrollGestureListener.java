/*
 * Reports a scroll as handled only when its vertical step is larger than its horizontal one; with
 * equal steps, such as 5 and 5, it returns false.
 */
package com.dalromex.dbtel.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells the scroll view to take a touch only when it moves more up or down than sideways.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	final CustomScrollView view;

	ScrollGestureListener(CustomScrollView view) {
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
