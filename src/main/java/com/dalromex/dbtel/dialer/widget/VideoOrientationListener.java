/*
 * Snaps device orientation readings to a view rotation of 0, 90 or 270 degrees and applies it only
 * when the value changes.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.view.OrientationEventListener;

class VideoOrientationListener extends OrientationEventListener {
    
    final VideoView view;

    VideoOrientationListener(VideoView view, Context context, int rateType) {
        super(context, rateType);
        this.view = view;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation = view.rotation;
        // Negative readings, such as the unknown value reported when the device lies flat, leave
        // the rotation untouched.
        if (orientation >= 0) {
            // Below 15 or above 345 snaps to 0; 76 to 104 gives 90; 256 to 284 gives 270. Any
            // other angle, for example 200, keeps the current rotation.
            if ((orientation <= 345) && (orientation >= 15)) {
                if ((orientation > 75) && (orientation < 105)) {
                    newOrientation = 90;
                } else if ((orientation > 255) && (orientation < 285)) {
                    newOrientation = 270;
                }
            } else {
                newOrientation = 0;
            }
            
            if (newOrientation != view.rotation) {
                view.rotation = newOrientation;
                view.setRotation(view.rotation);
            }
        }
    }
}
