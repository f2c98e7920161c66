/*
 * A call content frame with an SRTP indicator that starts hidden, plus one background thread
 * running CallSrtpMonitor for a given call. Starting and stopping are synchronized on this view,
 * so only one monitor thread is tracked. The handler is a CallSrtpHandler bound to this view.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

public class CallSrtpContent extends CallContentFrame implements View.OnClickListener {

	Handler handler = new CallSrtpHandler(this);
	private Thread monitorThread;
	ImageView srtpIndicator;

	public CallSrtpContent(Context context) {
		super(context);
	}

	public CallSrtpContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		srtpIndicator = (ImageView) this.findViewById(R.id.call_srtp_indicator);
		// INVISIBLE rather than GONE, so the layout keeps room for the indicator.
		srtpIndicator.setVisibility(View.INVISIBLE);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.calling_srtp_view;
	};

	@Override
	public void setCall(CallInfo call) {
	}

	/**
	 * If a thread is already tracked this only logs a warning, whatever call is passed; the thread
	 * takes the monitor class name.
	 */
	public synchronized void startMonitoring(CallInfo call) {
		if (monitorThread == null) {
			Logger.debug("CallSrtpContent Call Srtp monitor starting...");
			monitorThread = new Thread(new CallSrtpMonitor(CallSrtpContent.this, call), CallSrtpMonitor.class.getName());
			monitorThread.start();
		} else {
			Logger.warn("CallSrtpContent Call Srtp monitor already started");
		}
	}

	/**
	 * The interrupt is a request the monitor must notice; nulling the field lets startMonitoring
	 * run again later.
	 */
	public synchronized void stopMonitoring() {
		if (monitorThread != null) {
			Logger.debug("CallSrtpContent Call Srtp monitor stopping...");
			monitorThread.interrupt();
			monitorThread = null;
		}
	}
	
	@Override
	public void onClick(View v) {
	}
}
