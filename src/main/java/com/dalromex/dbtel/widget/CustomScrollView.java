package com.dalromex.dbtel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom scrollview that lets a gesture detector take part in intercepting
 * touch events.
 */
public class CustomScrollView extends ScrollView {
	/** Gesture detector consulted when intercepting touches */
	private GestureDetector gestureDetector;

	/**
	 * Create the view.
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			// The detector is created only outside edit mode, so interception in the layout editor
			// would hit a null detector.
			gestureDetector = new GestureDetector(new ScrollGestureListener(this));
		}

		setFadingEdgeLength(0);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch is intercepted only when both the scroll view and the gesture detector agree.
		// The detector therefore only sees events the scroll view would already intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

}
