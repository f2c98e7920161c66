package com.dalromex.dbtel.util.camera;

import android.hardware.SensorManager;

/**
 * Sets up the initial rotation and the orientation listener, then opens the camera.
 */
class OrientationStarter implements Task {
    final CameraManager manager;

    OrientationStarter(CameraManager manager) {
        this.manager = manager;
    }

    /**
     * Runs first on the worker thread: rotation, orientation tracking, then opening the camera.
     */
    @Override
    public void execute() {
        this.manager.displayRotation = manager.computeDisplayRotation();
        // Initial frame rotation undoes the display rotation, e.g. 90 gives 270 and 0 stays 0.
        this.manager.frameRotation = (360 - this.manager.displayRotation) % 360;
        this.manager.orientationListener = new OrientationListener(this, this.manager.context,
                SensorManager.SENSOR_DELAY_NORMAL);
        //Try to start the orientationListener if supported.
        if (this.manager.orientationListener.canDetectOrientation()) {
            this.manager.orientationListener.enable();
        }
        // An exception here is thrown on the worker thread and leaves handle null.
        this.manager.handle = this.manager.api.openCamera(this.manager.frontFacing);
    }
}
