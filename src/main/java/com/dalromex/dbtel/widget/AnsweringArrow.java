/*
 * Arrow variant of the three-frame animated indicator. It swaps in arrow bitmaps for each frame
 * and slows the cycle to 700 ms between frames and 1000 ms after the third. When a positive angle
 * is set, each newly decoded frame is rotated before it is drawn.
 */
package com.dalromex.dbtel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.dalromex.dbtel.R;

/**
 * Animated arrow indicator, optionally drawn rotated.
 * 
 */
public class AnsweringArrow extends SendingIndicator {
	/**
	 * Angle in degrees. Zero or a negative value leaves frames unrotated.
	 */
	private int rotation = 0;

	public AnsweringArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateDelay = 700;
		loopDelay = 1000;
	}

	public AnsweringArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateDelay = 700;
		loopDelay = 1000;
	}

	public AnsweringArrow(Context context) {
		super(context);
		updateDelay = 700;
		loopDelay = 1000;
	}

	@Override
	protected void loadFrame() {
		Resources resources = context.getResources();
		switch (frame) {
		case 1:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_arrow_1);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_arrow_2);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_arrow_3);
			break;
		default:
			// Frame values outside 1 to 3 fall back to the third arrow image.
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_arrow_3);
			break;
		}
		// Rotation has to be applied on every load, because each decode returns a fresh, unrotated
		// bitmap.
		if (rotation > 0)
			applyRotation();
	}

	/**
	 * Replaces the current frame bitmap with a copy rotated by the set angle.
	 */
	private void applyRotation() {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The new angle is used only when loadFrame next runs, so the bitmap already shown keeps its
	 * old angle.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
}
