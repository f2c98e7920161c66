/*
 * Draws one outlined circle per adapter item of the attached ViewFlow and a filled circle whose
 * position follows the flow's horizontal scroll, so the filled circle slides between dots during a
 * swipe. The flow calls onScrolled on every scroll change and onViewScrolled on each page switch.
 * Both make the view visible, redraw it and restart the fade timer, which runs only when
 * fadeOutTime is positive.
 */
package com.dalromex.dbtel.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * A row of dots under a ViewFlow, one per page, the current one filled. With a fade-out time set
 * the dots fade away that many milliseconds after the last scroll.
 */
public class CircleFlowIndicator extends View implements ViewFlowIndicator, Animation.AnimationListener {

	/**
	 * The value is in dp; the constructor multiplies it by display density, so 4 dp becomes 12 px
	 * at density 3.
	 */
	private static final float RADIUS_DP = 4;

	/** Milliseconds before the dots fade out; 0 keeps them shown. */
	int fadeOutTime;
	Animation animation;
	/**
	 * Defaults to this view, whose onAnimationEnd hides the dots with GONE.
	 */
	Animation.AnimationListener animationListener = this;

	private ViewFlow viewFlow;
	private int scrollX;
	private IndicatorFadeTask fadeTask;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFFFFFF);
		activePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(0x88FFFFFF);
		inactivePaint.setStyle(Paint.Style.STROKE);
		// The outline stroke is a third of the radius, which is 4 px for a 12 px radius.
		inactivePaint.setStrokeWidth(radius / 3);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setVisibility(View.VISIBLE);
		resetFadeOutTimer();
		scrollX = h;
		invalidate();
	}

	@Override
	public void onViewScrolled(View view, int position) {
		setVisibility(View.VISIBLE);
		resetFadeOutTimer();
		invalidate();
	}

	private int getCount() {
		return viewFlow != null && viewFlow.getAdapter() != null ? viewFlow.getAdapter().getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wrap width allows four radii per dot, so 5 dots at an 8 px radius take 160 px plus
		// padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec)
				: (int) (getPaddingLeft() + getPaddingRight() + getCount() * 4 * radius);
		// The wrap height is one dot diameter plus 2 px.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		// Dot centres sit four radii apart and the row is centred: at width 200 with 3 dots and a
		// step of 40, the first centre is at (200 - 120) / 2 + 20 = 60.
		float step = 4 * radius;
		float left = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, y, radius, inactivePaint);
		// scrollX divided by the flow width gives a fractional page, so at scrollX 540 on a
		// 360-wide flow the filled dot sits halfway between dots 1 and 2; before the flow has a
		// width, the current index is used instead.
		float position = viewFlow.getWidth() > 0 ? (float) scrollX / viewFlow.getWidth() : viewFlow.getmCurrentAdapterIndex();
		canvas.drawCircle(left + position * step, y, radius, activePaint);
	}

	private void resetFadeOutTimer() {
		if (fadeOutTime <= 0)
			return;
		// A running task only has its ticks reset, so a burst of scrolls postpones the fade
		// instead of starting several tasks.
		if (fadeTask == null || !fadeTask.running) {
			fadeTask = new IndicatorFadeTask(this);
			fadeTask.execute();
		} else {
			fadeTask.resetTicks();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.GONE);
	}
}
