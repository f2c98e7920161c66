/*
 * Camera API for the oldest SDK levels, where only Camera.open() is used: the front camera is
 * requested through the "camera-id" parameter, rotation is fixed per id, and the display always
 * reports rotation 0. It also holds the preview-mode selection its subclasses inherit: supported
 * sizes are crossed with supported frame rates, and the mode closest to a requested size is chosen
 * by height first, then width, then frame rate.
 */
package com.dalromex.dbtel.util.camera;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;

import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

class LegacyCameraApi implements CameraApi {

    @Override
    public CameraHandle openCamera(boolean front) {
        int cameraId = 0;
        // The id stored in the handle comes from the parameter exchange below, not from this open
        // call.
        Camera camera = Camera.open();

        Camera.Parameters params = camera.getParameters();
        if (front) {
            try {
                params.set("camera-id", 2);
                camera.setParameters(params);
                params = camera.getParameters();
                // The device may ignore the parameter, so it is read back; a mismatch is handled
                // like a failure and falls back to id 1.
                if (2 != params.getInt("camera-id"))
                    throw new Exception();
                cameraId = 2;
                Logger.info("VippieCameraUtilsApiL7: Using front camera!");
            } // If failed to find a front camera then try main one.
            catch (Exception e) {
                params.set("camera-id", 1);
                camera.setParameters(params);
                cameraId = 1;
                Logger.info("VippieCameraUtilsApiL7: Using main camera!");
            }
        } else {
            params.set("camera-id", 1);
            camera.setParameters(params);
            cameraId = 1;
        }

        return new CameraHandle(camera, cameraId);
    }

    @Override
    public boolean closeCamera(CameraHandle handle) {
        boolean closed = false;
        if (null != handle) {
            if (handle.camera != null) {
                handle.camera.stopPreview();
                handle.camera.setErrorCallback(null);
                handle.camera.setPreviewCallback(null);
                handle.camera.setPreviewCallbackWithBuffer(null);
                handle.camera.release();
                closed = true;
            }
        }
        return closed;
    }

	/**
	 * Returns null when the camera lists no sizes. Each size first gets frame rate 10; if frame
	 * rates are listed, the list is rebuilt with every size paired with every rate, e.g. 2 sizes
	 * and rates 15 and 30 give 4 modes.
	 */
	public ArrayList getPreviewModes(CameraHandle handle) {
		Camera.Parameters params = handle.camera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		if (null != sizes) {
			ArrayList items = new ArrayList();
			for (Camera.Size s : sizes) {
				items.add(new PreviewSize(s.width, s.height, 10));
			}

			List rates = getSupportedFrameRates(params);
			if (null != rates) {
				ArrayList multi = new ArrayList();
				for (Object size : items) {
					PreviewSize res = (PreviewSize) size;
					for (Object rate : rates) {
						multi.add(new PreviewSize(res.width, res.height, (Integer) rate));
					}
				}
				items = multi;
			}
			return items;
		}
		return null;
	}

    @Override
    public PreviewSize chooseBestPreviewSize(CameraHandle handle, PreviewSize size) {
		// The loop keeps the current best in cw, ch and cf, which start at 0, so the first mode
		// with a positive height is taken. Example for target 640x480 with heights 240, 480 and
		// 720 in that order: 240 is taken, 480 replaces it because it reaches the target, and 720
		// is rejected because it overshoots while the best already matches.
		ArrayList items = getPreviewModes(handle);
        if (null != items) {
            int cw = 0;
            int ch = 0;
            int cf = 0;
            int diff, mainDiff;
			int cd;
            int index = -1;
			for (int i = 0, n = items.size(); i < n; i++) {
				PreviewSize res = (PreviewSize) items.get(i);
                diff = res.width - size.width;
                mainDiff = res.height - size.height;
                cd = res.frameRate - size.frameRate;
                int ccw = cw- size.width;
                int cch = ch - size.height;
                int ccd = cf - size.frameRate;

                //Prefer resolution close to the preferred resolution regarding height
                if ((mainDiff >= 0 && mainDiff <= Math.abs(cch))
                        || (cch < 0 && mainDiff >= cch)) {

                    // On an equal height distance, width is compared by the same rule, and an
                    // equal width distance falls through to frame rate.
                    if (mainDiff == cch) {
                        //Prefer resolution close to the preferred resolution regarding width
                        if ((diff >= 0 && diff <= Math.abs(ccw))
                                || (ccw < 0 && diff >= ccw)) {
                            if (diff == ccw && mainDiff == cch) {
                                //Prefer resolution close or exact to the preferred resolution regarding framerate
                                if ((cd >= 0 && cd <= ccd) || (ccd < 0 && cd >= ccd)) {
                                    if (ccd != cd && ccd < 0) {
                                        cw = res.width;
                                        ch = res.height;
										cf = res.frameRate;
                                        index = i;
                                    } else {
                                        //Size matches supported sizes.
                                        if (res.height == size.height && res.width == size.width) {
											if (res.frameRate >= size.frameRate) {
                                                index = i;
                                            }
                                        }
                                    }
                                }
                            } else {
                                cw = res.width;
                                ch = res.height;
								cf = res.frameRate;
                                index = i;
                            }
                        }
                    } else {
                        cw = res.width;
                        ch = res.height;
						cf = res.frameRate;
                        index = i;
                    }
                }
            }

            if (index >= 0) {
				return (PreviewSize) items.get(index);
            }
        }
        // Returns the requested size itself when no modes are listed or none was chosen.
        return size;
    }

    protected List getSupportedFrameRates(Camera.Parameters params) {
        return params.getSupportedPreviewFrameRates();
    }

    protected int getPreviewFormat() {
        return PixelFormat.YCbCr_420_SP;
    }

    @Override
    public CameraHandle applyPreviewSize(CameraHandle handle, PreviewSize size) {
        Camera.Parameters params = handle.camera.getParameters();
        params.setPreviewFormat(getPreviewFormat());
        params.setPreviewSize(size.width, size.height);
        params.setPreviewFrameRate(size.frameRate);
        handle.camera.setParameters(params);
        return handle;
    }

    @Override
    public PreviewSize findPreviewSize(boolean front, PreviewSize size) {
        // Opens the camera only to read its modes, then releases it; returns null when no handle
        // comes back.
        CameraHandle handle = openCamera(front);
        PreviewSize res = null;
        if (null != handle) {
            res = chooseBestPreviewSize(handle, size);
            closeCamera(handle);
        }
        return res;
    }

    @Override
    public void setDisplayOrientation(CameraHandle camera, int display) {
        //No-op on this API level.
    }

    public int getCameraRotation(CameraHandle camera) {
        // Id 2, set when the front camera was granted, maps to 270, id 1 to 90, and any other id
        // to 0.
        return camera.cameraId == 2 ? 270 : camera.cameraId == 1 ? 90 : 0;
    }

    @Override
    public int getDisplayRotation(Activity activity) {
        return 0;
    }

    @Override
    public int getPreviewRotation(Activity activity, CameraHandle camera, int display) {
        // Example: id 2 with display 90 gives (270 - 90 + 360) % 360 = 180.
        return (getCameraRotation(camera) - display + 360) % 360;
    }

    @Override
    public boolean supportsRotation() {
        return false;
    }

    @Override
    public boolean hasMultipleCameras() {
        return false;
    }

    @Override
    public int getFrameRotation(CameraHandle handle, int display) {
        return 0;
    }
}
