/*
 * Camera API for SDK 9 and up, which picks cameras by facing through Camera.CameraInfo and
 * computes preview and frame rotations from the camera's mounting orientation. Front-camera
 * rotations can be shifted by a further 180 degrees by two application settings, one read at
 * construction and one read on each call.
 */
package com.dalromex.dbtel.util.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

class CameraApi9 extends CameraApi8 {
    /**
     * Set once in the constructor; when true, getFrameRotation subtracts an extra 180 degrees for
     * the front camera.
     */
    private boolean isTablet;

    public CameraApi9() {
        // isTablet is read from isIceEnabled() (the tablet fix setting) once, at construction.
        this.isTablet = VippieApplication.getSettings().isIceEnabled();
        Logger.info("VippieCameraApiL9: isTablet: " + isTablet);
    }

    @Override
    public CameraHandle openCamera(boolean front) {
        int id = findCameraId(front);
        Camera camera = Camera.open(id);
        return new CameraHandle(camera, id);
    }

    /**
     * Returns the index of the first front-facing camera when front is requested; otherwise, or if
     * no camera faces front, returns 0.
     */
    private int findCameraId(boolean front) {
        if (front) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    @Override
    protected int getPreviewFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public int getPreviewRotation(Activity activity, CameraHandle camera, int display) {
        Camera.CameraInfo c = new Camera.CameraInfo();
        Camera.getCameraInfo(camera.cameraId, c);

        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Invert the front camera rotation when isVideoEnabled() (the horizontal flip fix setting) is set
        if (c.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                && VippieApplication.getSettings().isVideoEnabled()) {
            // An extra 180 flip for the front camera, controlled by the flip fix setting.
            degrees += 180;
        }

        // Front camera: the sum is subtracted from 360 to mirror the rotation, e.g. orientation
        // 270 with display 90 gives (360 - 0) % 360 = 0. Back camera: orientation 90 with display
        // 0 gives 90.
        if (c.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((degrees + c.orientation) % 360)) % 360;
        } else {
            return (c.orientation - degrees + 360) % 360;
        }
    }

    @Override
    public int getCameraRotation(CameraHandle camera) {
        Camera.CameraInfo c = new Camera.CameraInfo();
        Camera.getCameraInfo(camera.cameraId, c);
        return c.orientation;
    }

    @Override
    public boolean supportsRotation() {
        return true;
    }

    @Override
    public int getFrameRotation(CameraHandle camera, int display) {
        Camera.CameraInfo c = new Camera.CameraInfo();
        Camera.getCameraInfo(camera.cameraId, c);

        int degrees;
        if (c.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front orientation 270 with display 90 gives 180, and without either setting
            // the result stays 180; a back camera with the same values gives (270 + 90 + 360) %
            // 360 = 0.
            degrees = c.orientation - display;

            if (isTablet) {
                degrees -= 180;
            }
            // Math.abs turns a negative remainder positive, e.g. 90 - 270 = -180 becomes 180.
            degrees = Math.abs(degrees % 360);
            if(VippieApplication.getSettings().isVideoEnabled()) {
                degrees -= 180;
                degrees %= 360;
            }
        } else {
            degrees = (c.orientation + display + 360) % 360;
        }

        return degrees;
    }
}
