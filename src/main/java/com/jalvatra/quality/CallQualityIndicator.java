/*
 * Interface reporting call encryption and quality icons, with a reset for the indicator's state.
 */
package com.jalvatra.quality;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface CallQualityIndicator {

	boolean isEncrypted();

	Drawable getQualityIcon(Context context);

	Drawable getEncryptionIcon(Context context);

	void reset();

}
