package com.dalromex.dbtel.util.camera;

/**
 * Thrown if the camera is already in use or an unknown instance is closed.
 */
public class CameraInUseException extends Exception {
	/**
	 * The message is passed to Exception.
	 */
	public CameraInUseException(String str) {
		super(str);
	}
}
