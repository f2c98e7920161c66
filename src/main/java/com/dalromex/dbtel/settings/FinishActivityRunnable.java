package com.dalromex.dbtel.settings;

class FinishActivityRunnable implements Runnable {
	
	final SettingsActivity activity;
	FinishActivityRunnable(SettingsActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		// Message 2 is sent before finish(), so the handler still receives it as the activity
		// closes.
		activity.handler.sendEmptyMessage(2);
		//we can finish our activity now
		activity.finish();
	}
}
