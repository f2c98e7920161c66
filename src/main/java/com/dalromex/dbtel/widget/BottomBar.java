package com.dalromex.dbtel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalromex.dbtel.R;

/**
 * Button bar used on bottom of the screen, its buttons can be
 * customized by means of event handler.
 * 
 */
public class BottomBar extends ButtonBar {
	/** Handler object used to customize appearance of the button bar */
	private BottomBarEventHandler eventHandler;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomBar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Init buttonbar - does nothing
	 * 
	 * @param context
	 */
	private void init(Context context) {

	}

	@Override
	protected void resetButton(Button button) {
		// The bar's own reset always runs first, so the handler sees an already reset button and
		// can adjust it further.
		button.reset();
		if (eventHandler != null)
			eventHandler.onButtonReset(button);
	}

	@Override
	public void refresh() {
		super.refresh();
		if (eventHandler != null)
			eventHandler.onBarRefreshed(this);
	}

	@Override
	protected int getLayoutId() {
		// Without a handler the default bottom bar layout is used, but no buttons are bound, since
		// getButtonsIds returns null.
		return (eventHandler != null ? eventHandler.getLayoutId()
				: R.layout.bottom_bar);
	}

	@Override
	protected int[] getButtonsIds() {
		return (eventHandler != null ? eventHandler.getButtonIds() : null);
	}

	/**
	 * Sets object which will manage specific behaviour of the bar
	 * 
	 * @param eventHandler
	 */
	public void setEventHandler(BottomBarEventHandler eventHandler) {
		this.eventHandler = eventHandler;
		// Refresh re-inflates with the handler's layout and button ids.
		refresh();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the handler drops the reference held while detached. A later refresh falls back
		// to the default layout.
		eventHandler = null;
	}
}
