/*
 * Ties a call to the camera. setCall releases whatever was held and opens a camera for the new
 * call, sending its preview to localPreview. release and detachment close the camera and clear the
 * remote picture. Remote frames are drawn by VideoView, whose visibility callback is a
 * VideoContentCallback.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.camera.CameraCallback;
import com.dalromex.dbtel.util.camera.CameraFactory;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

/**
 * The video of a call: the remote picture over the whole area and the own camera's preview in a
 * corner. The camera runs while a call with video is set.
 */
public class VideoContent extends CallContentFrame {

	/** What 0 shows the remote video, what 1 hides it; both run on the UI thread. */
	Handler handler = new VideoContentHandler(this);

	private VideoView remoteView;
	private CameraPreview localPreview;
	private CameraCallback camera;
	private CallInfo call;

	public VideoContent(Context context) {
		super(context);
		bindViews();
	}

	public VideoContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindViews();
	}

	private void bindViews() {
		// Looked up right after the superclass constructor, so the content layout must already be
		// in place by then.
		remoteView = (VideoView) findViewById(R.id.calling_video_remote);
		localPreview = (CameraPreview) findViewById(R.id.calling_video_local);
		remoteView.setVisibilityCallback(new VideoContentCallback(this));
	}

	@Override
	protected int getContentLayout() {
		return R.layout.calling_video_view;
	}

	/** A tap anywhere on the video. */
	public void setListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	/** A call starts the camera; null, or another call, releases it first. */
	@Override
	public void setCall(CallInfo call) {
		// A reference comparison: setting the same call again keeps the camera running.
		if (this.call == call) {
			return;
		}
		// release comes before the new call is stored, because release clears call.
		release();
		this.call = call;
		if (call != null) {
			try {
				camera = CameraFactory.getInstance().openCamera(getContext(), true);
				camera.setListener(new VideoContentListener(this));
				camera.setPreviewDisplay(localPreview.getHolder());
			} catch (Exception e) {
				Logger.error("VideoContent: camera not available: " + e);
				camera = null;
			}
		}
	}

	/** True while a call's video is set. */
	public boolean isActive() {
		return call != null;
	}

	void show() {
		remoteView.setVisibility(View.VISIBLE);
	}

	void hide() {
		remoteView.setVisibility(View.INVISIBLE);
	}

	/** Closes the camera and drops the call and its last frame. */
	public void release() {
		if (camera != null) {
			try {
				// The preview surface is detached before the camera is closed.
				camera.setPreviewDisplay(null);
				CameraFactory.getInstance().closeCamera(camera);
			} catch (Exception e) {
				Logger.warn("VideoContent: error closing camera: " + e);
			}
			camera = null;
		}
		call = null;
		// Clearing also reports the video as hidden through VideoView's callback.
		remoteView.clear();
	}

	/** Declared here so that the camera listener can lay the views out again. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window closes the camera even if setCall(null) is never called.
		release();
		super.onDetachedFromWindow();
	}
}
