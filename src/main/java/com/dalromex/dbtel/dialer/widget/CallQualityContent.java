/*
 * A call content frame with a quality indicator that starts hidden, plus one background thread
 * running CallQualityMonitor for a given call. startMonitoring and stopMonitoring are synchronized
 * on this view, so at most one monitor thread is tracked at a time. The handler is a
 * CallQualityHandler bound to this view.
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

public class CallQualityContent extends CallContentFrame implements View.OnClickListener {

	Handler handler = new CallQualityHandler(this);
	private Thread monitorThread;
	ImageView qualityIndicator;

	public CallQualityContent(Context context) {
		super(context);
	}

	public CallQualityContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		qualityIndicator = (ImageView) this.findViewById(R.id.call_quality_indicator);
		// INVISIBLE keeps the indicator's space in the layout while showing nothing.
		qualityIndicator.setVisibility(View.INVISIBLE);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.calling_quality_view;
	};

	@Override
	public void setCall(CallInfo call) {
	}

	/**
	 * A second call while a thread is tracked only logs a warning, even if a different call is
	 * passed; the new thread is named after the monitor class.
	 */
	public synchronized void startMonitoring(CallInfo call) {
		if (monitorThread == null) {
			Logger.debug("CallQualityContent Call quality monitor starting...");
			monitorThread = new Thread(new CallQualityMonitor(CallQualityContent.this, call), CallQualityMonitor.class.getName());
			monitorThread.start();
		} else {
			Logger.warn("CallQualityContent Call quality monitor already started");
		}
	}

	/**
	 * Interrupting only asks the monitor to stop, and clearing the field lets a later
	 * startMonitoring create a fresh thread.
	 */
	public synchronized void stopMonitoring() {
		if (monitorThread != null) {
			Logger.debug("CallQualityContent Call quality monitor stopping...");
			monitorThread.interrupt();
			monitorThread = null;
		}
	}
	
	@Override
	public void onClick(View v) {
	}
}
