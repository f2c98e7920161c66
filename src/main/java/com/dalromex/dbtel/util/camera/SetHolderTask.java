/*
 * Queued by startPreview so the preview opens on the worker thread; openPreview does nothing if
 * the preview is already running.
 */
package com.dalromex.dbtel.util.camera;

import android.view.SurfaceHolder;

class SetHolderTask implements Task {
    final CameraManager manager;
    final SurfaceHolder holder;

    SetHolderTask(CameraManager manager, SurfaceHolder holder) {
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public void execute() {
        this.manager.openPreview(this.holder);
    }
}
