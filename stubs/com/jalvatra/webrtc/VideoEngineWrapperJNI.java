/*
 * Stand-in for the native video engine (WebRTC, libwebrtc_shared.so). It renders and sends
 * nothing: it takes the camera frames the app feeds it and counts them.
 */
package com.jalvatra.webrtc;

public class VideoEngineWrapperJNI {

	private static final VideoEngineWrapperJNI instance = new VideoEngineWrapperJNI();

	private static long framesProvided;

	private boolean initialized;

	public static VideoEngineWrapperJNI getInstance() {
		return instance;
	}

	public synchronized int init() {
		initialized = true;
		return 0;
	}

	/**
	 * One camera preview frame (NV21) of the given size and orientation, to be sent in video calls.
	 */
	public static synchronized void provideCameraFrame(byte[] frame, int length, int width, int height,
			int orientation) {
		if (frame != null && length > 0 && length <= frame.length) {
			framesProvided++;
		}
	}

	/** The number of camera frames taken so far. */
	public static synchronized long getFramesProvided() {
		return framesProvided;
	}
}
