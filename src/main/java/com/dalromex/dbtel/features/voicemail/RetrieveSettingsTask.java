/*
 * Fetches voicemail settings from the server off the UI thread and, if the activity is still open,
 * makes them both the saved baseline and the shown state.
 */
package com.dalromex.dbtel.features.voicemail;

import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

class RetrieveSettingsTask extends SettingsTask {
	private VoicemailSettings settings;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// Bridges the raw AsyncTask signature to the typed method below.
		return doInBackground((Void[]) params);
	}

	public RetrieveSettingsTask(MainVoicemailActivity activity, String dialogTitle,String dialogText) {
		super(activity,dialogTitle, dialogText);
	}
	
	protected Void doInBackground(Void... params) {
		// retrieve settings from the server
		settings = VoicemailApi.fetchSettings();
		return null;
	}
	
	
	
	@Override
	protected void onSuccess() {
		final VoicemailSettings fetched = settings;
		Logger.debug("MainVoicemailActivity retrieved settings : " + fetched);
		
		// A null result means the request or JSON parse failed; the baseline stays unset, so back
		// will not try to save.
		if (fetched == null) {
			Toast.makeText(activity, R.string.voicemail_error_retrieving_settings, Toast.LENGTH_LONG).show();
		}
		else {
			activity.setSavedSettings(fetched);
			activity.applySettings(fetched);
		}
		
	}
	
	@Override
	protected boolean isCancelable() {
		return true;
	}
	
}
