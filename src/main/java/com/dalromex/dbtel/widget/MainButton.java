package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dalromex.dbtel.VippieApplication;

/**
 * Custom button class. Has custom font setup. Please use this class instead
 * android default button, in order to keep fonts consistent.
 * 
 */
public class MainButton extends Button {

	/**
	 * Loaded once and shared by all MainButton instances. Skipped in edit mode so layout previews
	 * don't need the asset manager.
	 */
	private static Typeface typeface = null;

	/** Inherited constructor. */
	public MainButton(Context context) {
		super(context);
		if (!isInEditMode()) {
			loadFont();
		}
	}

	/** Inherited constructor. */
	public MainButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			loadFont();
		}
	}

	/** Inherited constructor. */
	public MainButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			loadFont();
		}
	}

	/**
	 * Loads the custom font (if not already loaded) and applies it.
	 */
	
	public void loadFont() {
		// The typeface is created lazily on first use. Later instances reuse it instead of reading
		// the font asset again.
		if (typeface == null)
			typeface = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/GOTHIC.TTF");
		setTypeface(typeface);
	}

}
