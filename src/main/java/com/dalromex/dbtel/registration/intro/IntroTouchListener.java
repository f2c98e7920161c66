/*
 * Routes every touch on the intro pager into the GestureDetector and returns its result. A true
 * from the fling listener's onDown therefore consumes the down event, while a false result lets
 * the pager handle the event itself.
 */
package com.dalromex.dbtel.registration.intro;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements View.OnTouchListener {
	final Intro intro;
	final GestureDetector detector;

	IntroTouchListener(Intro intro, GestureDetector detector) {
		this.intro = intro;
		this.detector = detector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
