package com.dalromex.dbtel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Composition of few labels (from XML) + accompanying buttons (defined by
 * implementation in inherited class)
 * 
 */
public abstract class ButtonBar extends LinearLayout {
	/** Listener detecting touch on buttons */
	private OnTouchListener touchListener = new ButtonTouchListener(this);

	/** Listener detecting long touch on buttons */
	private OnLongClickListener longClickListener = new ButtonLongClickListener(this);

	/** Array of currently bound buttons */
	private Button[] buttons;

	/** Inherited constructor. */
	public ButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called from the constructor, so subclass overrides of getLayoutId and getButtonsIds run
		// before subclass fields are set. BottomBar therefore sees no handler here.
		refresh();
	}

	/** Inherited constructor. */
	public ButtonBar(Context context) {
		super(context);
		refresh();
	}

	/**
	 * Update layout of button bar by means of inflater. Inserts new layout
	 * depending on layout id given by
	 * {@link ButtonBar#getLayoutId()}
	 */
	public void refresh() {
		int id = getLayoutId();
		if (id != 0) {
			// A layout id of 0 keeps the current children. Otherwise they are replaced without an
			// immediate relayout request.
			this.removeAllViewsInLayout();
			LayoutInflater.from(getContext()).inflate(id, this);
			rebindButtons();
		}
	}

	/**
	 * Unbinds the button listeners.
	 */
	@Override
	public void onDetachedFromWindow() {
		// super.onDetachedFromWindow is not called.
		unbindButtons();
	}

	/**
	 * Set touch and long click listeners for passed view ids.
	 * 
	 * @param ids
	 */
	private void bindButtons(int[] ids) {
		buttons = new Button[ids.length];
		for (int i = 0; i < ids.length; ++i) {
			// Every id must resolve to a Button in the inflated layout; a missing view leads to a
			// null pointer on the next line.
			Button btn = (Button) findViewById(ids[i]);
			buttons[i] = btn;
			btn.setOnTouchListener(touchListener);
			btn.setOnLongClickListener(longClickListener);
		}
	}

	/**
	 * Unset touch and long click listeners for all buttons.
	 */
	private void unbindButtons() {
		if (buttons != null) {
			for (Button button : buttons) {
				button.setOnTouchListener(null);
				button.setOnLongClickListener(null);
			}
			buttons = null;
		}
	}

	/**
	 * Presses all dynamic buttons
	 */
	public void pressAll() {
		// Unlike rebindButtons, this has no null check, so a bar that provides no ids throws here.
		int[] ids = getButtonsIds();
		for (int i = 0; i < ids.length; ++i) {
			Button btn = (Button) findViewById(ids[i]);
			btn.press();
		}
	}

	/**
	 * Rebind views to listeners.
	 */
	public void rebindButtons() {
		unbindButtons();
		int[] ids = getButtonsIds();
		if (ids != null) {
			bindButtons(ids);
		}
	}

	/**
	 * Releases the given button.
	 * 
	 * @param button
	 */
	protected void releaseButton(Button button) {
		button.release();
	}

	/**
	 * Resets the given button unless it is held down.
	 * 
	 * @param button
	 */
	protected void resetButton(Button button) {
		// A held button is left pressed, so only released buttons return to their normal look.
		if (!button.isDown())
			button.reset();
	}

	/**
	 * Presses the given button.
	 * 
	 * @param button
	 */
	protected void pressButton(Button button) {
		button.press();
	}

	/**
	 * Check if button has long press allowed.
	 * 
	 * @param button
	 * @return
	 */
	protected boolean canLongPress(Button button) {
		return button.longPressAllowed();
	}

	/**
	 * Get button by given id.
	 * 
	 * @param id
	 * @return
	 */
	protected Button findButton(int id) {
		return (Button) findViewById(id);
	}

	/** Implemented by child class to provide buttons ids */
	protected abstract int[] getButtonsIds();

	/** Implemented by child class to provide buttons layout id */
	protected abstract int getLayoutId();

}
