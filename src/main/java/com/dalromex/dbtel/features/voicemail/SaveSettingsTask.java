/*
 * Posts chosen settings to the server in the background, then closes the voicemail screen whether
 * the save worked or not, applying the mode to the account and message waiting only on success.
 */
package com.dalromex.dbtel.features.voicemail;

import android.widget.Toast;

import com.dalromex.dbtel.R;

class SaveSettingsTask extends SettingsTask {
	private boolean saved;
	private VoicemailSettings settings;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	public SaveSettingsTask(MainVoicemailActivity activity, VoicemailSettings s, String dialogTitle, String dialogText) {
		super(activity,dialogTitle, dialogText);
		settings = s;
	}
	
	protected Void doInBackground(Void... params) {
		// save settings to the server
		saved = VoicemailApi.saveSettings(settings);
		return null;
	}

	@Override
	protected void onSuccess() {
		// saved is true only when the server answered "200".
		if (!saved) {
			Toast.makeText(activity, R.string.voicemail_error_saving_settings, Toast.LENGTH_LONG).show();
		} else {
			// properly apply the mode changes
			activity.applyMode(settings);
		}

		// finish the activity
		activity.finish();
	}

	@Override
	protected boolean isCancelable() {
		return true;
	}

	@Override
	protected void onCancelled() {
		// Cancelling by dismissing the progress dialog also closes the screen, as a completed save
		// would.
		activity.finish();
		super.onCancelled();
	}
}
