/*
 * Posts itself back on the content every INTERVAL, 500 ms, and invalidates the image each time;
 * the first run has to be posted by the caller.
 */
package com.dalromex.dbtel.dialer.widget;

/**
 * Redraws the audio content's indicator image twice a second while it runs; stop() ends it.
 */
class AudioIndicatorUpdater implements Runnable {

	private static final long INTERVAL = 500L;

	final AudioContent content;
	private boolean stopped;

	AudioIndicatorUpdater(AudioContent content) {
		this.content = content;
	}

	@Override
	public void run() {
		if (!stopped && content.image != null) {
			content.image.invalidate();
			content.postDelayed(this, INTERVAL);
		}
	}

	public void stop() {
		// Stopping is final: a stopped instance never posts again, so restarting needs a new
		// instance.
		stopped = true;
		content.removeCallbacks(this);
	}
}
