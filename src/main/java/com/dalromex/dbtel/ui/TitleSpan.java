/*
 * Gives the spanned text the typeface that MainTextView supplies, both when the text is measured
 * and when it is drawn, so measured widths match the painted glyphs.
 */
package com.dalromex.dbtel.ui;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.dalromex.dbtel.widget.MainTextView;

/**
 * Sets a title in the app's font.
 */
public class TitleSpan extends MetricAffectingSpan {

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(MainTextView.getCustomTypeface());
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(MainTextView.getCustomTypeface());
	}
}
