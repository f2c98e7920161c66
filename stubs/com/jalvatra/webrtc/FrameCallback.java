/*
 * Stand-in for the Java side of the native video engine (WebRTC, libwebrtc_shared.so): the sink of
 * decoded remote video frames.
 */
package com.jalvatra.webrtc;

import java.nio.ByteBuffer;

public interface FrameCallback {

	void onFrame(ByteBuffer frame, int width, int height);
}
