/*
 * Snaps raw sensor angles to the manager's device orientation, and recomputes the manager's frame
 * rotation whenever that orientation changes.
 */
package com.dalromex.dbtel.util.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tracks the device orientation and updates the frame rotation.
 */
class OrientationListener extends OrientationEventListener {
    final OrientationStarter starter;

    OrientationListener(OrientationStarter starter, Context context, int rate) {
        super(context, rate);
        this.starter = starter;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation = this.starter.manager.deviceOrientation;
        // Negative values mean the angle is unknown and are ignored.
        if (orientation >= 0) {
            // Only angles within 15 degrees of 0, 90 or 270 change the value, e.g. 80 gives 90;
            // angles near 180 or between the bands keep the previous orientation.
            if (orientation > 345 || orientation < 15) {
                newOrientation = 0;
            } else if (orientation > 75 && orientation < 105) {
                newOrientation = 90;
            } else if (orientation > 255 && orientation < 285) {
                newOrientation = 270;
            }
            if (newOrientation != this.starter.manager.deviceOrientation) {
                this.starter.manager.deviceOrientation = newOrientation;
                this.starter.manager.frameRotation = this.starter.manager.api.getFrameRotation(
                        this.starter.manager.handle, this.starter.manager.deviceOrientation);
            }
        }
    }
}
