package com.dalromex.dbtel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

/**
 * Animated widget. Animates itself with delayed handler messages, cycling
 * through three animation frames.
 * 
 */
public class SendingIndicator extends ImageView {

	/** Bitmap used to draw one of the frames */
	protected Bitmap	bitmap;

	/** Delay between changing frames */
	protected int		updateDelay	= 1000;

	/** Delay between 3rd and 1st frame */
	protected int		loopDelay	= 1000;

	/** Currently displayed frame */
	protected int		frame		= 1;

	/** Handler used to perform animation */
	private Handler		handler		= new IndicatorHandler(this);

	/**
	 * Kept so loadFrame can reach resources. Subclasses use it from loadFrame, which runs during
	 * the superclass constructor.
	 */
	protected Context	context;

	// Constructors
	public SendingIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Called from the constructor, so subclass overrides run before subclass field
		// initialisers and constructor bodies. AnsweringArrow's first frame therefore loads with
		// its rotation still at zero.
		loadFrame();
	}

	public SendingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadFrame();
	}

	public SendingIndicator(Context context) {
		super(context);
		this.context = context;
		loadFrame();
	}

	@Override
	protected void onDraw(Canvas canvas) { // override this method to draw
		if (!isInEditMode())
			canvas.drawBitmap(bitmap, 0, 0, null);
		super.onDraw(canvas);
		Logger.log("Odmalowuje indicator");

	}

	@Override
	protected void onDetachedFromWindow() { // override to stop animation
		// Pending frame messages are removed so the handler stops scheduling redraws of a detached
		// view.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Starts the animation unless it is already running
	 */
	public void startAnimation() {
		// A pending message with code 1 means a loop is running. Without this check a second start
		// would schedule a parallel chain and double the speed.
		if (!isScheduled()) {
			loadFrame();
			nextFrame();
		}
	}

	/**
	 * Stops the animation
	 */
	public void stopAnimation() {
		if (handler != null)
			handler.removeMessages(1);
	}

	/**
	 * Check if calling animation continues
	 * 
	 * @return
	 */
	private boolean isScheduled() {
		return handler.hasMessages(1);
	}

	/**
	 * Loads bitmap used for drawing animation of the frame
	 */
	protected void loadFrame() {
		Resources resources = context.getResources();

		switch (frame) {
		case 1:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_sending1);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_sending2);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_sending3);
			break;
		default:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_sending1);
			break;
		}
	}

	/**
	 * Cycle to the next animation frame
	 */
	final void nextFrame() {
		// Only frames 1 to 3 schedule a next step. Any other frame value stops the loop after this
		// redraw.
		switch (frame) {
		case 1:
			frame = 2;
			scheduleNext(updateDelay);
			break;
		case 2:
			frame = 3;
			scheduleNext(updateDelay);
			break;
		case 3:
			frame = 1;
			// The longer loop delay applies only on the step from frame 3 back to 1.
			scheduleNext(loopDelay);
			break;
		}
		loadFrame();
		invalidate();
	}

	/**
	 * Sets the time for widget update.
	 * 
	 * @param updateDelay
	 */
	public void setUpdateDelay(int updateDelay) {
		// Applies from the next scheduled step; a message already queued keeps its old delay.
		this.updateDelay = updateDelay;
	}

	/**
	 * Schedule next update after given delay.
	 * 
	 * @param delay
	 */
	private void scheduleNext(int delay) {
		if (handler != null) {
			Message m = handler.obtainMessage(1);
			handler.sendMessageDelayed(m, delay);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the view stops the loop. Showing it again does not restart it; startAnimation
		// must be called.
		if (visibility != VISIBLE)
			stopAnimation();
		super.setVisibility(visibility);
	}


}
