/*
 * Pairs an opened Camera with the id used to select it, for rotation lookups.
 */
package com.dalromex.dbtel.util.camera;

import android.hardware.Camera;

class CameraHandle {

    public int cameraId;
    public Camera camera;

    public CameraHandle(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

}
