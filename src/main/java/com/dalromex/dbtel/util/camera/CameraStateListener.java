package com.dalromex.dbtel.util.camera;

/**
 * Listener for camera preview state changes.
 */
public interface CameraStateListener {
    /**
     * Called with the manager whose preview state changed.
     */
    public void onOpened(CameraCallback manager);

    public void onClosed(CameraCallback manager);
}
