package com.dalromex.dbtel.features.voicemail;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.settings.AppSettings;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VoicemailApi {
	/**
	 * Sets the mode and the email address for voicemail.
	 *
	 * @param request the parameters to use in the request
	 * @return true if the server answered with 200, false otherwise
	 */
	public static boolean saveSettings(final VoicemailSettings request) {
		// Login and password are sent along with the mode and email.
		final List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		final AppSettings s = VippieApplication.getSettings();
		
		params.add(new BasicNameValuePair("l", s.getHost()));
		params.add(new BasicNameValuePair("p", s.getContact()));

		params.add(new BasicNameValuePair("vm", request.mode));
		final String email = request.email;
		// An empty email is sent as the literal "NULL"; fetchSettings turns it back into "".
		if (email.equals("")) {
			params.add(new BasicNameValuePair("em","NULL"));
		}
		else {
			params.add(new BasicNameValuePair("em", email));
		}

		boolean saved = false;
		final HttpClientHelper httpClient = new HttpClientHelper();

		try {
			final String result = httpClient.post(params, "https://api.voiceservice.example//vm.ashx");
			// Success means only that the body is exactly "200"; any exception counts as failure.
			saved = "200".equals(result);
		}
		catch (final Exception e) {
			Logger.error("Error setting voicemail attachmend send email ", e);
		}
		
		return saved;
	}

	/**
	 * Fetches voicemail settings directly as a raw response from the server (as a JSON).
	 *
	 * @return the raw response from the server (will usually be a JSON)
	 */
	public static String fetchRaw() {
		final AppSettings s = VippieApplication.getSettings();
		final List<NameValuePair> params = new ArrayList<NameValuePair>(2);

		params.add(new BasicNameValuePair("l", s.getHost()));
		params.add(new BasicNameValuePair("p", s.getContact()));

		final HttpClientHelper httpClient = new HttpClientHelper();
		String response = null;
		try {
			response = httpClient.post(params, "https://api.voiceservice.example//vm.ashx");
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		// Returns null when the request throws.
		return response;
	}

	/**
	 * Fetches the current voicemail settings from the server.
	 *
	 * @return the current settings on the server
	 */
	public static VoicemailSettings fetchSettings() {
		final String response = fetchRaw();
		Logger.info("Voicemail response: " + response);
        VoicemailSettings ret = null;
		if (response != null) {
			try {
				// A missing "em" or "vm" key, or a body that is not JSON, makes the result null.
				final JSONObject json = new JSONObject(response);
				ret = new VoicemailSettings();
				final String email = json.getString("em");
				ret.email = "NULL".equals(email) ? "" : email;
				ret.mode = json.getString("vm");
			}
			catch (final Exception e) {
				Logger.error("MainVoicemailActivity: problem parsing response", e);
				ret = null;
			}
		}

		return ret;
	}
}
