package com.dalromex.dbtel.util.camera;

import android.app.Activity;

/**
 * Per-SDK-level camera operations; implementations differ in camera selection, rotation support
 * and preview format.
 */
interface CameraApi {
    /**
     * Opens the front or the main camera.
     *
     * @return handle of the opened camera.
     */
    CameraHandle openCamera(boolean front);

    /**
     * Closes the device.
     *
     * @return true if camera was closed, false if nothing was closed.
     * @param camera
     */
    boolean closeCamera(CameraHandle camera);

    /**
     * Calculates the rotation to apply to outgoing frames for the given
     * device orientation.
     */
    int getFrameRotation(CameraHandle camera, int display);

    /**
     * Rotation in degrees to pass to setDisplayOrientation so the on-screen preview appears
     * upright.
     */
    int getPreviewRotation(Activity context, CameraHandle camera, int display);

    /**
     * If device has more than one camera.
     *
     * @return
     */
    boolean hasMultipleCameras();

    /**
     * If camera frame rotation is supported.
     *
     * @return
     */
    boolean supportsRotation();

    /**
     * Gets the display rotation as a Surface.ROTATION_* value.
     *
     * @param context
     * @return
     */
    int getDisplayRotation(Activity context);

    /**
     * Applies the given preview size and frame rate to the camera setup.
     *
     * @param handle
     * @param size
     * @return
     */
    CameraHandle applyPreviewSize(CameraHandle handle, PreviewSize size);

    /**
     * Picks the supported mode closest to the requested one, or returns the request when none is
     * picked.
     */
    PreviewSize chooseBestPreviewSize(CameraHandle camera, PreviewSize size);

    /**
     * Opens the camera only to query its modes, then closes it again.
     */
    PreviewSize findPreviewSize(boolean front, PreviewSize size);

    /**
     * Applies the preview rotation; some levels ignore it.
     */
    void setDisplayOrientation(CameraHandle camera, int display);
}
