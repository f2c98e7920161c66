/*
 * Throttles actions by integer key: the first call for a key queues a delayed empty message with
 * that key as its what, and repeats are refused until that message is delivered.
 */
package com.dalromex.dbtel.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ClickThrottle {
	
	private Handler handler;
	
	public ClickThrottle() {
		handler = new Handler();
	}
	
	public boolean postIfNotPending(int id) {
		
		boolean pending = handler.hasMessages(id);
		boolean add = !pending;
		
		if(add) schedule(id);
		
		return add;
	}
	
	private void schedule(int viewUid) {
		Message msg = handler.obtainMessage(viewUid);
		handler.sendMessageDelayed(msg, getDelayMillis());
	}
	
	/**
	 * With the default 500 ms, a second call 200 ms after the first returns false, and a call from
	 * 500 ms on returns true again.
	 */
	protected int getDelayMillis() {
		return 500;
	}

	public boolean postForView(View view) { return postIfNotPending(view.getId()); }

}
