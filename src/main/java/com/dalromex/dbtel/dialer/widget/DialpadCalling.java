/*
 * Reuses all Dialpad behavior but inflates the calling_dialpad layout instead of dialer_dialpad.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalromex.dbtel.R;

public class DialpadCalling extends Dialpad {

	public DialpadCalling(Context context) {
		super(context);
	}

	public DialpadCalling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.calling_dialpad;
	}

}
