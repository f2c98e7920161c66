package com.dalromex.dbtel.util.camera;

import android.view.SurfaceHolder;

/**
 * Fail-safe. No camera capabilities. Could be returned
 * instead of a real camera instance when camera cannot be opened.
 */
public class NullCameraCallback implements CameraCallback {
	/**
	 * Every method is a no-op, so callers can use the result of a failed camera open without null
	 * checks.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void setPreviewDisplay(SurfaceHolder holder) {
	}
	
	@Override
	public void setPreviewSize(PreviewSize s) {
	}
	
	@Override
	public void stopPreview() {
	}
	
	@Override
	public void setListener(CameraStateListener l) {
	}
	
	@Override
	public void close() {
	}
	
	/**
	 * Switching does nothing here because there is no camera behind this instance.
	 */
	@Override
	public void switchCamera() {
	}
}
