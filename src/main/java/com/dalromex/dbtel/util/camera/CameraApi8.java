/*
 * Adds two real operations over the legacy API: passing the display orientation to the camera and
 * reading rotation from the default display.
 */
package com.dalromex.dbtel.util.camera;

import android.app.Activity;

class CameraApi8 extends LegacyCameraApi {

    @Override
    public void setDisplayOrientation(CameraHandle handle, int display) {
        handle.camera.setDisplayOrientation(display);
    }

    @Override
    public int getDisplayRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
