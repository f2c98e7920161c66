/*
 * On each toggle change, requests the message list and applies settings built from the current
 * fields with the new mode, which updates the account, toggle and panel without saving to the
 * server.
 */
package com.dalromex.dbtel.features.voicemail;

import android.widget.CompoundButton;

class ModeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MainVoicemailActivity activity;

	ModeToggleListener(MainVoicemailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		activity.loadVoicemails();
		final VoicemailSettings settings = activity.collectSettings();
		settings.mode = isChecked ? VoicemailSettings.MODE_ENABLED : VoicemailSettings.MODE_DISABLED;
		activity.applySettings(settings);
	}
}
