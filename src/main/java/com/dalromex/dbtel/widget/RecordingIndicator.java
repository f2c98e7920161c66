/*
 * Recording variant of the animated indicator. It keeps the inherited timing and frame cycle and
 * replaces only the three bitmaps decoded for each frame.
 */
package com.dalromex.dbtel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.dalromex.dbtel.R;

/**
 * Displays animation indicating recording.
 * 
 */
public class RecordingIndicator extends SendingIndicator {

	public RecordingIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecordingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordingIndicator(Context context) {
		super(context);
	}

	/**
	 * Called by the parent's constructors and on every frame change, so a new bitmap is decoded
	 * each time.
	 */
	@Override
	protected void loadFrame() {
		// Load the bitmap for the current recording animation frame
		Resources resources = context.getResources();
		switch (frame) {
		case 1:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.animation_rec_1);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.animation_rec_2);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.animation_rec_3);
			break;
		// Any frame outside 1 to 3 shows the first recording image.
		default:
			bitmap = BitmapFactory.decodeResource(resources, R.drawable.animation_rec_1);
			break;
		}
	}
}
