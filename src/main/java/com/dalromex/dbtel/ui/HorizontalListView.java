/*
 * Lays out every adapter item side by side in one row and builds all children anew from
 * adapter.getView on each layout pass, with no view recycling. Dragging changes scrollOffset,
 * which each layout subtracts from the children's left edges; the touch handler clamps it to the
 * content width found by the last layout and asks for a new layout. The view intercepts every
 * touch, so children never get one, and a tap becomes performItemClick by hit-testing the laid-out
 * children.
 */
package com.dalromex.dbtel.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, scrolled sideways by dragging; a tap on an item reports an item
 * click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Registered only while an adapter is set; any data change leads to a full relayout.
	 */
	private final DataSetObserver observer = new ChangeObserver(this);
	/**
	 * How many pixels the row is shifted to the left, kept between 0 and contentWidth minus the
	 * view width.
	 */
	private int scrollOffset;
	/**
	 * Total row width from the last onLayout, padding included; the drag clamp uses it.
	 */
	private int contentWidth;
	private float downX;
	private float lastX;
	private boolean dragging;
	/**
	 * How far a finger must move before a touch becomes a drag instead of a tap.
	 */
	private final int touchSlop;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// A new adapter always starts scrolled to the beginning.
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height, the view takes the tallest item plus vertical padding: items 40
		// and 56 px tall with 8 px of padding top and bottom give 72.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null) {
			int height = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			setMeasuredDimension(getMeasuredWidth(), height + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// All children are dropped and built again on every pass, so each scroll step costs a full
		// rebuild from the adapter.
		removeAllViewsInLayout();
		if (adapter == null)
			return;
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// With padding 0, widths 100 and 150 and scrollOffset 30, the items span -30 to 70 and
			// 70 to 220.
			child.layout(x - scrollOffset, getPaddingTop(), x - scrollOffset + child.getMeasuredWidth(),
					getPaddingTop() + height);
			x += child.getMeasuredWidth();
		}
		// The sum of the item widths plus both horizontal paddings.
		contentWidth = x + getPaddingRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Claiming every touch keeps items from handling their own clicks; taps reach the items
		// only through clickAt.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop)
				dragging = true;
			if (dragging) {
				// Content 500 px wide in a 300 px view allows offsets 0 to 200; a finger moving 20
				// px to the left adds 20, and moving to the right subtracts it.
				int max = Math.max(0, contentWidth - getWidth());
				scrollOffset = Math.max(0, Math.min(max, scrollOffset + (int) (lastX - event.getX())));
				lastX = event.getX();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging)
				clickAt((int) event.getX(), (int) event.getY());
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void clickAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The touch point and the child bounds are both in this view's coordinates; children
			// are added in adapter order, so child index i is adapter position i.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}

	static class ChangeObserver extends DataSetObserver {
		final HorizontalListView view;

		ChangeObserver(HorizontalListView view) {
			this.view = view;
		}

		@Override
		public void onChanged() {
			view.requestLayout();
		}

		@Override
		public void onInvalidated() {
			view.requestLayout();
		}
	}
}
