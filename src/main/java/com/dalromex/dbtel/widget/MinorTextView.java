/*
 * TextView that uses a second custom font. The font is read from assets on the first construction
 * outside edit mode and is then cached in a static field shared by all instances.
 */
package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.dbtel.VippieApplication;

/**
 * Textview that loads a secondary custom font.
 * 
 */
public class MinorTextView extends TextView {
	private static Typeface typeface = null;

	public MinorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Layout editor previews skip font loading and keep the default typeface.
		if (!isInEditMode())
			loadFont();
	}

	public MinorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			loadFont();
	}

	public MinorTextView(Context context) {
		super(context);
		if (!isInEditMode())
			loadFont();
	}

	public void loadFont() {
		if (typeface == null)
			typeface = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/KGFallingSlowly.ttf");
		setTypeface(typeface);
	}

}
