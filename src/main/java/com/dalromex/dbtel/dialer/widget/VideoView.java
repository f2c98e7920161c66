/*
 * Holds one bitmap that drawFrame overwrites and onDraw paints. Both are synchronized on the view,
 * so a frame is never replaced halfway through a draw. An orientation listener, enabled only while
 * the view is attached, sets rotation, and each draw rebuilds the matrix from it.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the remote video: each frame (ARGB pixels) replaces the last one, scaled to the view and
 * turned by the device rotation. The first frame after a clear reports the video as shown.
 */
public class VideoView extends View {

	/** Device rotation in degrees, kept by the orientation listener. */
	int rotation;

	private final VideoOrientationListener orientationListener;
	private final Matrix matrix = new Matrix();
	private Bitmap frameBitmap;
	private VideoVisibilityCallback visibilityCallback;

	public VideoView(Context context) {
		super(context);
		orientationListener = new VideoOrientationListener(this, context, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		orientationListener = new VideoOrientationListener(this, context, SensorManager.SENSOR_DELAY_NORMAL);
	}

	void setVisibilityCallback(VideoVisibilityCallback callback) {
		this.visibilityCallback = callback;
	}

	/** Frames may come from any thread; the view is redrawn on the UI thread. */
	public void drawFrame(VideoFrame frame) {
		boolean first;
		synchronized (this) {
			first = (frameBitmap == null);
			// A new bitmap is made only for the first frame or after a size change; frames of the
			// same size reuse it.
			if (first || frameBitmap.getWidth() != frame.width || frameBitmap.getHeight() != frame.height) {
				frameBitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
			}
			// Rewound so the copy starts at the beginning of the buffer even if it was read
			// before.
			frame.buffer.rewind();
			frameBitmap.copyPixelsFromBuffer(frame.buffer);
		}
		if (first && visibilityCallback != null) {
			visibilityCallback.onShow();
		}
		postInvalidate();
	}

	/** Drops the last frame and reports the video as hidden. */
	public void clear() {
		synchronized (this) {
			frameBitmap = null;
		}
		// Reported on every clear, even when no frame was shown; the next frame then counts as the
		// first again.
		if (visibilityCallback != null) {
			visibilityCallback.onHide();
		}
		postInvalidate();
	}

	/** Turns the picture, not the view. */
	public void setRotation(int rotation) {
		this.rotation = rotation;
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without orientation detection, rotation keeps its last value, which is 0 by default.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		orientationListener.disable();
		super.onDetachedFromWindow();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frameBitmap == null) {
			return;
		}
		// Only 90 and 270 swap width and height; any other value is scaled like 0.
		boolean turned = (rotation == 90 || rotation == 270);
		float frameWidth = turned ? frameBitmap.getHeight() : frameBitmap.getWidth();
		float frameHeight = turned ? frameBitmap.getWidth() : frameBitmap.getHeight();
		// Fits the whole frame: a 640x480 frame at 90 degrees in a 1080x1920 view gives frameWidth
		// 480, frameHeight 640 and scale min(2.25, 3) = 2.25, so the picture is 1080x1440.
		float scale = Math.min(getWidth() / frameWidth, getHeight() / frameHeight);

		matrix.reset();
		// The bitmap is centered on the origin, turned, scaled, then moved to the view's center,
		// so it turns about its middle and stays centered.
		matrix.postTranslate(-frameBitmap.getWidth() / 2f, -frameBitmap.getHeight() / 2f);
		matrix.postRotate(rotation);
		matrix.postScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		canvas.drawBitmap(frameBitmap, matrix, null);
	}
}
