package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalromex.dbtel.VippieApplication;

/**
 * Custom editview class. Has custom font setup. Please use this class instead
 * android default edittext, in order to keep fonts consistent.
 * 
 */
public class MainEditText extends EditText {
	/**
	 * Shared lazily loaded typeface. It is separate from the MainButton and MainTextView caches,
	 * so the same font file is loaded once per class.
	 */
	private static Typeface typeface = null;

	/** Inherited constructor. */
	public MainEditText(Context context) {
		super(context);
		if (!isInEditMode()) {
			loadFont();
		}
	}

	/** Inherited constructor. */
	public MainEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			loadFont();
		}
	}

	/** Inherited constructor. */
	public MainEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			loadFont();
		}
	}

	/**
	 * Loads the custom font (if not already loaded) and applies it.
	 */
	
	public void loadFont() {
		// The check-then-create has no lock. It assumes views are built on the UI thread.
		if (typeface == null)
			typeface = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/GOTHIC.TTF");
		setTypeface(typeface);
	}

}
