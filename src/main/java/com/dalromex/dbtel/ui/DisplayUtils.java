/*
 * One stateless helper that scales dp by the screen density.
 */
package com.dalromex.dbtel.ui;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

	/** Density-independent pixels to screen pixels, rounded. */
	public static int dpToPx(Context context, float dp) {
		// At density 1.5, 10dp gives 15 px and 3dp gives 4.5, which rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
