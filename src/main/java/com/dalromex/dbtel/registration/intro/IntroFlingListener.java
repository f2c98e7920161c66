/*
 * Gesture listener that watches for a leftward fling on the intro pager. When the pager is on its
 * last page, it schedules IntroFinishTask 200 ms later on the activity's handler. The other
 * overrides only pass through to the default behaviour.
 */
package com.dalromex.dbtel.registration.intro;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvatra.util.Logger;

class IntroFlingListener extends GestureDetector.SimpleOnGestureListener {
	final Intro intro;

	IntroFlingListener(Intro intro) {
		this.intro = intro;
	}

	@Override
	public boolean onDown(MotionEvent e) {
// don't return false here or else none of the other
// gestures will work
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		try {
			// A fling with more than maxVerticalDrift (250) of vertical travel between its two
			// events is not treated as a swipe.
			if (Math.abs(e1.getY() - e2.getY()) > intro.maxVerticalDrift)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > intro.minSwipeDistance &&
					Math.abs(velocityX) > intro.minSwipeVelocity) {
				Logger.debug("current Item: " + intro.pager.getCurrentItem() +
						"childCount: " + intro.pager.getChildCount());
				// Example: down at x=400 and up at x=250 gives 150 > 120, and velocityX -500 gives
				// 500 > 200, so the swipe counts. On the last page (current 0 with a count of 1)
				// the finish task is then posted.
				if (intro.pager.getCurrentItem() + 1 == intro.adapter.getCount()) {

					intro.handler.postDelayed(new IntroFinishTask(this), 200);
				}
			}
		} catch (Exception e) {
			Logger.error("Intro Fling exception: ", e);
		}
		// Always returns false, even after scheduling the finish, so the detector never reports
		// the fling as consumed and the pager's own touch handling still runs. Exceptions from the
		// checks are only logged.
		return false;
	}

}
