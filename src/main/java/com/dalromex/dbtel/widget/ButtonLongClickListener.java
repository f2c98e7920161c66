/*
 * Asks the bar whether this button may be long-pressed; returning true consumes the long press, so
 * no click follows it.
 */
package com.dalromex.dbtel.widget;

import android.view.View;

/**
 * A long press on a bar's button is consumed when the bar lets that button be long-pressed.
 */
class ButtonLongClickListener implements View.OnLongClickListener {

	final ButtonBar bar;

	ButtonLongClickListener(ButtonBar bar) {
		this.bar = bar;
	}

	@Override
	public boolean onLongClick(View v) {
		return bar.canLongPress((Button) v);
	}
}
