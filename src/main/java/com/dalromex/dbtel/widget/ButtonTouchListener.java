/*
 * Maps the touch actions on a bar's button to the bar's press, release and reset calls.
 */
package com.dalromex.dbtel.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Presses a bar's button when it is touched, and releases and resets it when the touch ends.
 */
class ButtonTouchListener implements View.OnTouchListener {

	final ButtonBar bar;

	ButtonTouchListener(ButtonBar bar) {
		this.bar = bar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button button = (Button) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			bar.pressButton(button);
			break;
		// A finished touch is released and then reset, while a cancelled one is only reset, so the
		// bar gets no release when the gesture is taken away; other actions, such as MOVE, are
		// ignored.
		case MotionEvent.ACTION_UP:
			bar.releaseButton(button);
			bar.resetButton(button);
			break;
		case MotionEvent.ACTION_CANCEL:
			bar.resetButton(button);
			break;
		}
		// The touch goes on to the button, so clicks and long clicks still fire.
		return false;
	}
}
