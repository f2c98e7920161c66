/*
 * TextView that draws with a custom font. The typeface is loaded from assets once and shared by
 * all instances through a static field, and the static helpers let any other TextView use the same
 * font.
 */
package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.dbtel.VippieApplication;

public class MainTextView extends TextView {
	/**
	 * Stays null until first use, then holds the cached font.
	 */
	private static Typeface typeface = null;

	/** Inherited constructor. */
	public MainTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			applyFont();
		}
	}

	/** Inherited constructor. */
	public MainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			applyFont();
		}
	}

	/** Inherited constructor. */
	public MainTextView(Context context) {
		super(context);
		if (!isInEditMode()) {
			applyFont();
		}
	}

	public void applyFont() {
		setCustomFont(this);
	}

	public static void setCustomFont(TextView tv) {
		// Called for its side effect of filling the cache before the field is read.
		getCustomTypeface();
		tv.setTypeface(typeface);
	}

	public static Typeface getCustomTypeface() {
		if (typeface == null)
			typeface = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/GOTHIC.TTF");
		return typeface;
	}


}
