/*
 * Fetches call-through access numbers from the API and loads them into the settings screen's
 * call-through number list. A progress dialog is shown before the request runs and is dismissed
 * once a response arrives. A successful response's first data string is parsed into parallel
 * arrays of labels and numbers for the list.
 */
package com.dalromex.dbtel.settings;

import android.app.ProgressDialog;
import android.preference.ListPreference;

import com.dalromex.dbtel.network.AccessNumberParser;
import com.dalromex.dbtel.network.AccessNumberResult;
import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.ResponseStatus;

class CallThruTask extends ApiRequest {
	final SettingsActivity activity;
	private ProgressDialog progressDialog = null;
	
	CallThruTask(SettingsActivity act) {
        activity = act;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        // The dialog is stored in a field so onResponse can dismiss it later.
        progressDialog = ProgressDialog.show(activity, activity.getText(com.dalromex.dbtel.R.string.callthruget_title), activity.getText(com.dalromex.dbtel.R.string.callthruget_message));
    }

	@Override
	protected void onResponse(ApiResponse response) {
		super.onResponse(response);
		progressDialog.dismiss();
	}
	
	@Override
	public ApiCommand getRequest() {
		return ApiCommand.CallThru;
	}

	@Override
	public void handleResponse(ApiResponse response) {
		if (ResponseStatus.OK.equals(response.getStatus())) {
			String[] result = response.getData();
			//here comes the number update
			 ListPreference lp = (ListPreference) activity.getPreferenceScreen().findPreference("settings_key_callthru_number");
			 // Only the first data element is parsed, and an empty array leaves the list's current
			 // entries unchanged.
			 if (result.length > 0) {
			AccessNumberParser parser = new AccessNumberParser();
				AccessNumberResult ar = parser.parseAccessNumbers(result[0]);
				
					// The labels are what the user sees, and the matching numbers are the values
					// the list preference saves.
					lp.setEntries(ar.countryNumbers);
					lp.setEntryValues(ar.numbers);
					
			
			 }	
		}
	}
}
