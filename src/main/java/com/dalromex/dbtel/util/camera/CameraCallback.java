/*
 * Common interface for the preview camera controllers, combining SurfaceHolder callbacks with
 * preview sizing, stopping, camera switching and closing.
 */
package com.dalromex.dbtel.util.camera;

import android.view.SurfaceHolder;

/**
 * Controls a camera and its preview.
 */
public interface CameraCallback extends SurfaceHolder.Callback {
    public void setPreviewDisplay(SurfaceHolder holder);

    public void setPreviewSize(PreviewSize size);

    public void stopPreview();

    public void setListener(CameraStateListener listener);

    public void switchCamera();

    public void close();
}
