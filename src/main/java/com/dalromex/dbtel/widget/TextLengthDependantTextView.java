/*
 * TextView that shrinks its font so the text fits the width between its paddings. On each measure,
 * text change or width change, it measures the text at the maximum size on a scratch Paint. If
 * that is too wide, it binary-searches between the minimum and maximum pixel sizes and applies the
 * largest size found to fit.
 */
package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalromex.dbtel.ui.DisplayUtils;

public class TextLengthDependantTextView extends MainTextView {
	private Paint	paint;
	private Context	context;
	/**
	 * Maximum size in dp. initPaint converts it to pixels and stores the result in maxTextSize.
	 */
	protected int	maxSizeDp	= 40;
	protected int	maxTextSize	= 40;
	protected int	minTextSize	= 8;

	public TextLengthDependantTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Context is set before initPaint, since the dpToPx calls there need it.
		initPaint();
	}

	public TextLengthDependantTextView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.set(getPaint());
		// Both limits are replaced with pixel values here, so the field defaults of 40 and 8 are
		// only placeholders for the dp sizes.
		maxTextSize = DisplayUtils.dpToPx(context, maxSizeDp);
		minTextSize = DisplayUtils.dpToPx(context, 8);

	}

	// Attempt to reduce text size so it fits in view
	private void fitText(String text, int viewWidth) {
		if (viewWidth > 0) {
			int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
			paint.set(getPaint());
			paint.setTextSize(maxTextSize);
			if (paint.measureText(text) > availableWidth) {
				float trySize = maxTextSize;
				float tryMinSize = minTextSize;
				float tryMaxSize = maxTextSize;
				int count = 0;
				// The loop halves the gap until the bounds are at most 1 px apart. For example,
				// bounds of 24 and 120 first try 72, then 48 or 96. tryMinSize is either the floor
				// or a size known to fit, which is why it is the value applied.
				while ((tryMaxSize - tryMinSize) > 1) {
					trySize = (tryMaxSize + tryMinSize) / 2;
					paint.setTextSize(trySize);
					if (paint.measureText(text) >= availableWidth) {
						tryMaxSize = trySize;
					} else {
						tryMinSize = trySize;
					}
					count++;
				}
				setTextSize(TypedValue.COMPLEX_UNIT_PX, tryMinSize);
			} else {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view takes the full size offered by the width spec, whatever its mode, and keeps the
		// height measured by super.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = getMeasuredHeight();
		String text = getText().toString();
		fitText(text, maxWidth);
		setMeasuredDimension(maxWidth, maxHeight);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		fitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only width changes trigger a refit, since the fit depends on width alone.
		if (w != oldw) {
			fitText(getText().toString(), w);
		}
	}

	/**
	 * Takes effect on the next fit, because no refit happens here.
	 */
	public void setMaxSizeInDP(int s) {
		maxTextSize = DisplayUtils.dpToPx(context, s);
	}

}
