/*
 * Runnable that hands each tick to AudioRecordActivity.updateTimer; it keeps no state, so one
 * instance can be posted again and again.
 */
package com.dalromex.dbtel.features.attachment;

/**
 * The recorder screen's one-second tick: updateTimer shows the time and posts this again while the
 * recorder runs.
 */
class RecordTimer implements Runnable {

	final AudioRecordActivity activity;

	RecordTimer(AudioRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateTimer();
	}
}
