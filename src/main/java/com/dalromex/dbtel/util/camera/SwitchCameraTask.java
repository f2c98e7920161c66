/*
 * Toggles between the front and the main camera: it stops the preview, closes the current camera,
 * reopens the other one and restarts the preview on the saved surface holder.
 */
package com.dalromex.dbtel.util.camera;

class SwitchCameraTask implements Task {
    final CameraManager manager;

    SwitchCameraTask(CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        this.manager.releasePreview();
        this.manager.api.closeCamera(this.manager.handle);
        this.manager.frontFacing = !this.manager.frontFacing;
        this.manager.handle = this.manager.api.openCamera(this.manager.frontFacing); //reopen the requested camera
        this.manager.openPreview(this.manager.surfaceHolder);
    }
}
