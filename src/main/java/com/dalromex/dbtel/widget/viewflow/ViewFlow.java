/*
 * Every adapter item becomes a child laid out side by side at full width, and the page shown is
 * chosen by scroll position, page times width. A touch becomes a drag once it moves past the touch
 * slop. On release, snapTo picks a page by fling speed or by nearest position and starts a
 * Scroller animation that computeScroll plays out, and switchTo updates the index and tells the
 * listener and the indicator. Every scroll change also reaches the indicator through
 * onScrollChanged.
 */
package com.dalromex.dbtel.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Shows the adapter's views as full-width pages side by side; a swipe moves to the next or the
 * previous page, and the page listener and the indicator are told of each switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * This is in pixels per second, because velocity is computed per 1000 ms; a faster release
	 * moves exactly one page whatever the current position.
	 */
	private static final int SNAP_VELOCITY = 1000;

	Adapter adapter;
	int currentAdapterIndex;
	/** Every adapter view is a child, so the buffer index follows the adapter index. */
	int currentBufferIndex;
	FlowLayoutListener layoutListener = new FlowLayoutListener(this);

	private ViewFlowDataObserver dataObserver;
	private ViewFlowIndicator indicator;
	private OnViewScrollListener switchListener;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastMotionX;
	private float downX;
	private boolean dragging;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		// The old adapter stops reporting to this view before the new one is stored.
		if (adapter != null && dataObserver != null)
			adapter.unregisterDataSetObserver(dataObserver);
		adapter = newAdapter;
		// A new adapter always starts at page 0, before reloadViews clamps against its count.
		currentAdapterIndex = 0;
		if (adapter != null) {
			dataObserver = new ViewFlowDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		reloadViews();
		// Removing before adding keeps a single registration of the layout listener across
		// repeated setAdapter calls.
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void setFlowIndicator(ViewFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator gets this view so it can read the adapter count, the width and the current
		// index.
		indicator.setViewFlow(this);
	}

	/** Told of the page shown after each switch. */
	public void setOnViewSwitchListener(OnViewScrollListener listener) {
		switchListener = listener;
	}

	public int getmCurrentAdapterIndex() {
		return currentAdapterIndex;
	}

	@Override
	public View getSelectedView() {
		// Returns null when the index is past the children, for example with an empty adapter.
		return currentBufferIndex < getChildCount() ? getChildAt(currentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0)
			return;
		// The position is clamped, so with 5 pages a request for 9 becomes 4 and a request for -2
		// becomes 0.
		position = Math.max(0, Math.min(position, adapter.getCount() - 1));
		// Stops any snap in progress so it cannot carry the view off the chosen page afterwards.
		scroller.forceFinished(true);
		scrollTo(position * getWidth(), 0);
		switchTo(position);
	}

	/** Rebuilds the pages from the adapter, keeping the current page. */
	void reloadViews() {
		// All children are replaced with new views from the adapter; none are reused.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null)
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// With preventRequestLayout set to true, adding each child triggers no layout
				// pass; one requestLayout follows after the loop.
				addViewInLayout(child, -1, params, true);
			}
			// When the adapter shrinks, the index moves to the last item, or to 0 when the adapter
			// is empty.
			if (currentAdapterIndex >= adapter.getCount())
				currentAdapterIndex = Math.max(0, adapter.getCount() - 1);
		}
		currentBufferIndex = currentAdapterIndex;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is measured exactly as wide as this view, which is what lets page n start at
		// n times the width.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidth, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Without an exact height, the tallest child sets the height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children sit left to right from 0; the scroll offset, not the layout, decides which page
		// shows.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the snap is animating, so each frame scrolls and
		// asks for another draw until it ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null)
			indicator.onScrolled(h, v, oldh, oldv);
	}

	/** Starts a drag once the touch has moved sideways past the touch slop. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			// A touch that lands during a snap animation is intercepted at once, so the user can
			// catch the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts, and lastMotionX restarts here so the drag begins
			// without a jump.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages there is nothing to drag, so the touch is passed on.
		if (adapter == null || getChildCount() == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			downX = lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which scrolls toward later pages.
			int dx = (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			int max = (getChildCount() - 1) * getWidth();
			// The scroll is clamped between the first and last pages: 3 pages of 300 px allow 0 to
			// 600.
			int x = Math.max(0, Math.min(max, getScrollX() + dx));
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			// A positive velocity is a rightward fling toward the previous page. Without a fling,
			// the nearest page wins: scroll 450 at width 300 gives (450 + 150) / 300 = page 2.
			if (velocity > SNAP_VELOCITY && currentAdapterIndex > 0)
				snapTo(currentAdapterIndex - 1);
			else if (velocity < -SNAP_VELOCITY && currentAdapterIndex < getChildCount() - 1)
				snapTo(currentAdapterIndex + 1);
			else
				snapTo(getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentAdapterIndex);
			// The tracker is recycled and cleared, so the next gesture obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapTo(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		// The duration is twice the pixel distance, so a 300 px snap takes 600 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// The index changes when the animation starts, not when it ends, so listeners hear of the
		// new page while it is still sliding.
		switchTo(page);
	}

	private void switchTo(int page) {
		// Listeners are told only on a real change, so snapping back to the same page notifies no
		// one.
		boolean changed = page != currentAdapterIndex;
		currentAdapterIndex = page;
		currentBufferIndex = page;
		if (changed) {
			View view = getSelectedView();
			if (switchListener != null)
				switchListener.onViewScrolled(view, page);
			if (indicator != null)
				indicator.onViewScrolled(view, page);
		}
	}
}
