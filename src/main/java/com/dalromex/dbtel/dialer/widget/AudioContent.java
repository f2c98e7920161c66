/*
 * A call content frame that inflates calling_audio_view, keeps the image view and the current
 * call, and records when setCall gets a different call. On detach it stops its
 * AudioIndicatorUpdater and drops every reference it holds.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;

public class AudioContent extends CallContentFrame {

	private CallInfo call;
	private boolean callChanged;

	ImageView image;

	private AudioIndicatorUpdater indicatorUpdater = new AudioIndicatorUpdater(AudioContent.this);

	/**
	 * The updater is stopped before its field is cleared; after this the view holds no call, image
	 * or updater.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		call = null;
		image = null;
		indicatorUpdater.stop();
		indicatorUpdater = null;
	}

	public AudioContent(Context context) {
		super(context);
		inflateContent(context);
	}

	private void inflateContent(Context context) {
	}

	public AudioContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContent(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		image = (ImageView) this.findViewById(R.id.calling_image);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.calling_audio_view;
	};

	/**
	 * Compares by reference, so setting the same CallInfo again leaves callChanged as it was.
	 */
	@Override
	public void setCall(CallInfo call) {
		if (this.call != call) {
			callChanged = true;
		}
		this.call = call;
	}

}
