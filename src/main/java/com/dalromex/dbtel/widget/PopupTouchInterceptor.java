package com.dalromex.dbtel.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Interceptor that dismisses the popup when a touch occurs outside of it
 * 
 */
class PopupTouchInterceptor implements View.OnTouchListener {

	final AnchoredPopup owner;

	PopupTouchInterceptor(AnchoredPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE arrives only because the popup is set outside-touchable. Consuming it
		// stops the window from handling it again.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
