/*
 * Sends the stored PIN to a validation service and saves the PIN it returns into the settings
 * preferences. The PIN is read once in the constructor, falling back to the setting's default when
 * empty. The request runs off the UI thread through PinAuthTask, which adds basic authentication.
 * The JSON reply is handled on the UI thread.
 */
package com.dalromex.dbtel.settings;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task retrieve the current Pin settings and save them in the SharedPreferences
 *
 */
class PinDownloadTask extends AsyncTask<Void, Void, String> {
	private String pin;
	final SettingsActivity activity;
	
	public PinDownloadTask(SettingsActivity act){
		activity = act;
		// The PIN is captured when the task is created, so changes made before it executes are not
		// sent.
		loadPin();
	}
	private void loadPin() {
		SettingsStore activityAccountSettings = VippieApplication.getSettings().getAccountSettings();
		pin = activityAccountSettings.getSetting("settings_key_pin").getValue();
		if (StringUtils.isEmpty(pin)) {
			pin =  activityAccountSettings.getSetting("settings_key_pin").getDefaultValue();
		}
	}
		protected String fetchPin(Void... params) {
			// PinAuthTask sets the Authorization header for this request.
			HttpClientHelper clientHelper = new PinAuthTask(this);
			
			List<org.apache.http.NameValuePair> postData = new ArrayList<org.apache.http.NameValuePair>(1);
			postData.add(new BasicNameValuePair("pin", pin));
			String url = "https://portal.example/PortalWebAPI2/json/syncreply/client.validate.pin";
			String response = clientHelper.post(postData, url);
			return response;
		}
		
		//here we come on finishing fetching, App UI is accessible here
		protected void handleResponse(String result) {
			// A reply lacking a "pin" field, or not parsable as JSON, is logged and nothing is
			// saved.
			try {
				JSONObject json = new JSONObject(result);
				String downloadedPin = json.getString("pin");
				savePin(downloadedPin);
				Logger.log("PinDownloader response: "+json);
			} catch (JSONException e){
				Logger.log("Error with Pin response...");
			}
		}
		
	private void savePin(String savePin) {
		SharedPreferences.Editor pinDownloadPreferences = activity.getPreferenceScreen().getEditor();
		pinDownloadPreferences.putString("settings_key_pin",savePin);
		// commit writes synchronously, so the saved PIN is stored before this method returns.
		pinDownloadPreferences.commit();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchPin();
	}

	//this is called on finishing doInBackground
	protected void onPostExecute(String result) {
			// Runs on the UI thread, which is why the preference editor is touched only here.
			handleResponse(result);	
	}
}
