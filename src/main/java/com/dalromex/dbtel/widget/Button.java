package com.dalromex.dbtel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;

import com.jalvatra.util.Logger;

/**
 * Base class for button used in application - has integrated vibrator support.
 * 
 */
public class Button extends android.widget.Button {

	private boolean pressed;

	/**
	 * Static, so one vibrator is shared by all buttons. Setting it on any button affects every
	 * instance.
	 */
	private static Vibrator vibrator;

	private int soundIndex = -1;

	/** Inherited constructor. */
	public Button(Context context) {
		super(context);
	}

	/** Inherited constructor. */
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Inherited constructor. */
	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * On onSizeChanged center content inside buttons
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Drawable[] drawables = getCompoundDrawables();
		// Centres an icon-only button. The left drawable is used when present, otherwise the right
		// one. Only one side is padded: for a 100 px wide button with a 40 px icon, the left
		// padding becomes 30.
		if ((drawables[0] != null) && (length() <= 0)) {
			int totalPadding = w - drawables[0].getIntrinsicWidth();
			setPadding(totalPadding / 2, getPaddingTop(), getPaddingRight(),
					getPaddingBottom());
		} else if ((drawables[2] != null) && (length() <= 0)) {
			int totalPadding = w - drawables[2].getIntrinsicWidth();
			setPadding(getPaddingLeft(), getPaddingTop(), totalPadding / 2,
					getPaddingBottom());
		}
	}

	/**
	 * Sets index of resource in soundpool
	 * 
	 * @param index
	 */
	public void setSoundIndex(int index) {
		soundIndex = index;
	}

	/**
	 * Vibrates with the shared vibrator, using the default feedback time
	 */
	public void vibrate() {
		Vibrator vibrator = getVibrator();
		if (vibrator != null)
			vibrator.vibrate(getVibrationTime());
	}

	/**
	 * Plays sound for pressed button
	 */
	protected void playSound() {
		SoundPool pool = getSoundPool();
		// A negative index means no sound was set. The base getSoundPool returns null, so sound
		// plays only in subclasses that override it.
		if (pool != null && soundIndex >= 0) {
			int ret = pool.play(soundIndex, 1, 1, 1, 0, 1);
			Logger.e("Button: sound played 0->failed, was: " + ret);
		} else {
			Logger.e("Button error playing button sound " + pool + soundIndex);
		}
	}

	/**
	 * Perform release action- respond for event
	 */
	public void release() {
		// The pressed state is cleared before feedback, so isDown is already false while sound and
		// vibration run.
		pressed = false;
		vibrate();
		playSound();

	}

	/**
	 * Perform deflating button
	 */
	public void reset() {
	}

	/**
	 * Perform pressing the button
	 */
	public void press() {
		pressed = true;
	}

	/**
	 * Returns if button is already pressed
	 */
	public boolean isDown() {
		return pressed;
	}

	/**
	 * Indicates if long press allowed for this button
	 * 
	 * @return
	 */
	public boolean longPressAllowed() {
		return false;
	}

	/**
	 * Sets vibrator used by class to vibrate after pressing the button
	 * 
	 * @param vibrator
	 */
	public static void setVibrator(Vibrator vibrator) {
		Button.vibrator = vibrator;
	}

	/** Returns the vibrator used to vibrate after clicking */
	public Vibrator getVibrator() {
		return vibrator;
	}

	public int getVibrationTime() {
		return 30;
	}

	/**
	 * Override to implement soundpool.
	 * 
	 * @return
	 */
	public SoundPool getSoundPool() {
		return null;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);
		setOnClickListener(null);
		setOnLongClickListener(null);
		// This clears the shared static vibrator, so detaching any one button disables vibration
		// for all until setVibrator is called again.
		vibrator = null;
	}
}
