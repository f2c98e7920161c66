/*
 * Call progress events from the callback services; XmlCallbackService fires them from worker
 * threads.
 */
package com.dalromex.dbtel.features.callback;

/**
 * Interface implemented by all classes
 * which needs to be notified about Callback status changes.
 * Methods from this interface may be called from threads
 * that are not UI threads!!
 */
public interface CallbackListener {
	/**
	 * Called when callback request is initiated.
	 */
	public void onCallStarted();

	/**
	 * Called when callback status is changed.
	 * @param status integer status code.
	 * @param msg String containing message correnspoinding
	 * to given status code.
	 */
	public void onStatusChanged(int status, String msg);

	/**
	 * errorMessage may be null when no URL could be built or no reply was parsed.
	 */
	public void onCallError(String errorMessage);

	public void onCallHangUp();

	public void onCallEnd();
}
