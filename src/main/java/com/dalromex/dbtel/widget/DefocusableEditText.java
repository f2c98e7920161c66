package com.dalromex.dbtel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Custom editview that defocuses itself after pressing 'back' on keyboard
 * 
 */
public class DefocusableEditText extends MainEditText {

	public DefocusableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefocusableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefocusableEditText(Context context) {
		super(context);
	}

	// Clear focus when 'back' is pressed
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Runs before the input method handles the key, so focus is cleared while the keyboard is
		// still open. The event is still passed on, so back keeps its normal effect.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			super.clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
