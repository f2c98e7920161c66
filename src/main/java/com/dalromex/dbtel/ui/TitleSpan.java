package com.dalromex.dbtel.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.dalromex.dbtel.VippieApplication;

/**
 * Sets a title in the app's font.
 */
public class TitleSpan extends MetricAffectingSpan {

	private static Typeface typeface;

	public TitleSpan() {
		synchronized (TitleSpan.class) {
			if (typeface == null)
				typeface = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/GOTHIC.TTF");
		}
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
