package com.dalromex.dbtel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that dims itself when disabled. Enabling restores full alpha 255, and disabling
 * drops it to disabledAlpha.
 */
public class AutoAlphaImageButton extends ImageButton {

	/**
	 * Alpha used while disabled, on the 0 to 255 scale.
	 */
	private int	disabledAlpha	= 100;

	public AutoAlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoAlphaImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAlphaImageButton(Context context) {
		super(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if(enabled){
			setAlpha(255);
		} else {
			setAlpha(disabledAlpha);
		}
	}
}
