/*
 * A preview surface that sizes itself once to a 4:3 box taking 3/8 of the offered width, shrinking
 * to fit the offered height, and then keeps that size for every later measure.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CameraPreview extends SurfaceView {

	private int previewWidth = 0;
	private int previewHeight = 0;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		configureHolder();
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		configureHolder();
	}

	private void configureHolder() {
		// Push buffer type, set from both constructors before the surface is used.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Zero in either field means not yet computed; only the spec sizes are read and the modes
		// are ignored. Example: width 800 gives 300 by 225, but with only 200 of height the box
		// becomes 266 by 200.
		if (previewWidth == 0 || previewHeight == 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = View.MeasureSpec.getSize(heightMeasureSpec);

			previewWidth = (width * 3) / 8;
			previewHeight = (previewWidth * 3) / 4;

			// keep the 4:3 aspect when limited by the available height
			if (previewHeight > height) {
				previewHeight = height;
				previewWidth = (previewHeight * 4) / 3;
			}
		}

		setMeasuredDimension(previewWidth, previewHeight);
	}
}
