/*
 * Forwards each call-back feature event to CallbackActivity's handler as a message with codes 1 to
 * 5, so CallbackHandler updates the screen on the handler's thread rather than on the caller's.
 */
package com.dalromex.dbtel.dialer;


class CallbackListener implements com.dalromex.dbtel.features.callback.CallbackListener {
	
	CallbackListener(final CallbackActivity activity) {
		super();
		this.activity = activity;
	}
	
	final CallbackActivity activity;
	
	@Override
	public void onStatusChanged(final int status, final String value) {
		// Only the string value is posted; the numeric status is dropped.
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, value));
	}

	@Override
	public void onCallStarted() {
		this.activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onCallHangUp() {
		this.activity.handler.sendEmptyMessage(3);
	}
	
	@Override
	public void onCallEnd() {
		this.activity.handler.sendEmptyMessage(4);		
	}

	@Override
	public void onCallError(final String error) {
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(5, error));
	}

}
