/*
 * Contacts sync that verifies instead of uploading. A sync request starts a ContactsVerifyTask on
 * a new thread, which reads counts from the methods here over the inherited contacts JSON and
 * reports them through postVerify. Every server reply counts as success only when it equals "200".
 * Each counter catches any exception and returns what it had counted up to that point.
 */
package com.dalromex.dbtel.sip;

import android.content.Context;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.settings.SettingsStore;
import com.jalvatra.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipContactsVerifier extends SipContactsSync {

	/**
	 * JSON keys of the verify report; each count is sent as a string value.
	 */
	public static final String CALCULATE_TYPE_ANC = "anc";
	public static final String CALCULATE_TYPE_ACC = "acc";
	public static final String CALCULATE_TYPE_VCC = "vcc";
	public static final String CALCULATE_TYPE_VNC = "vnc";
	public static final String CALCULATE_TYPE_VUC = "vuc";

	public static final String REPORT_TYPE_VERIFY = "verify";
	/**
	 * postVerify returns this exact instance on failure, and ContactsVerifyTask compares against
	 * it by reference.
	 */
	public static final String REPORT_TYPE_VERIFY_ERROR = "verify_error";

	public SipContactsVerifier(Context context) {
		super(context);
	}

	@Override
	protected boolean handleFullUpdateResponse(String response) {
		return "200".equals(response);
	}

	@Override
	protected boolean handleRemoveResponse(String response) {
		return "200".equals(response);
	}

	@Override
	protected boolean handleUpdateResponse(String response) {
		return "200".equals(response);
	}

	@Override
	public void onSyncRequested() {
		// Each request starts its own thread, so two quick requests run two verifies at once.
		ContactsVerifyTask vTask = new ContactsVerifyTask(this);
		new Thread(vTask).start();
	}

	final void saveLastVerifyTime() {
		SettingsStore file = VippieApplication.getSettings().getAccountSettings();
		Date currentTime = Calendar.getInstance().getTime();
		// The time is stored as a locale-formatted string, not as a number.
		file.getSetting("last_contacts_verify").setStringValue(currentTime.toLocaleString());
		file.save();
	}


	final String postVerify(int acc, int anc, int vcc, int vnc, int vuc) {
		// Stays the error marker if building the JSON throws; otherwise it is whatever
		// postContacts returns.
		String response = REPORT_TYPE_VERIFY_ERROR;

		
		JSONObject json = new JSONObject();
		try {
			json.put(CALCULATE_TYPE_ACC, String.valueOf(acc));
			json.put(CALCULATE_TYPE_ANC, String.valueOf(anc));
			json.put(CALCULATE_TYPE_VCC, String.valueOf(vcc));
			json.put(CALCULATE_TYPE_VNC, String.valueOf(vnc));
			json.put(CALCULATE_TYPE_VUC, String.valueOf(vuc));
			List sip_params = buildRequestParams(json.toString(), SipContactsVerifier.REPORT_TYPE_VERIFY);
			response = postContacts(sip_params, SipContactsVerifier.REPORT_TYPE_VERIFY);
			Logger.debug("SipContactsSync after verify response: " + response);
		} catch (JSONException e) {
			Logger.warn("SipContactsSync: problem posting verify contacts", e);
		}

		return response;
	}


	/**
	 * Returns the total number of phone entries across all contacts. For example, contacts with 2
	 * and 3 numbers give 5.
	 */
	final int isVerifyNeeded() {
		int anc = 0;
			
		
    	try {
			for (int idx = 0; idx < contacts.length(); ++idx) {
				JSONObject jsonContact = contacts.getJSONObject(idx);
				if (jsonContact.has("numbers")) {
					JSONArray jsonPhones = jsonContact.getJSONArray("numbers");
					anc += jsonPhones.length();
				}
			}
		} catch (Exception e) {
			Logger.warn("SipContactsSyncManager: problem calculating anc", e);
		}
    	
		return anc;
	}

	/**
	 * Counts contacts having at least one number, or failing that a user name, that passes
	 * isVippieNumber. Each contact adds at most 1.
	 */
	final int readPhonebookJson() {
		int vcc = 0;

		try {
			for (int idx = 0; idx < contacts.length(); ++idx) {
				JSONObject jsonContact = contacts.getJSONObject(idx);
				
				if (this.addPhones(jsonContact)) {
					vcc++;
					continue;
				} 
				if (this.addUsers(jsonContact)) {
					vcc++;
					continue;
				}
			}
		} catch (Exception e) {
			Logger.warn("SipContactsSyncManager: problem calculating vcc", e);
		}

		return vcc;
	}

	/**
	 * True at the first entry under "numbers" that passes isVippieNumber. An entry without
	 * "number" throws JSONException to the caller.
	 */
	private boolean addPhones( JSONObject jsonContact ) throws JSONException {

		boolean res = false;

		if( jsonContact.has("numbers") ) {
			JSONArray jsonPhones = jsonContact.getJSONArray("numbers");
			for( int idx = 0; idx < jsonPhones.length(); ++idx ) {

				String number = jsonPhones.getJSONObject(idx).getString("number");

				if( isVippieNumber(number) ) {
					res = true;
					break;
				}

			}
		}

		return res;

	}
	
	/**
	 * Same check over the "users" entries, reading "name"; a missing key throws JSONException.
	 */
	private boolean addUsers( JSONObject jsonContact ) throws JSONException {

		boolean res = false;

		if( jsonContact.has("users") ) {
			JSONArray jsonPhones = jsonContact.getJSONArray("users");
			for( int idx = 0; idx < jsonPhones.length(); ++idx ) {

				String user = jsonPhones.getJSONObject(idx).getString("name");

				if( isVippieNumber(user) ) {
					res = true;
					break;
				}
			}
		}

		return res;

	}

	/**
	 * Unlike readPhonebookJson, every matching number counts, so one contact with two matching
	 * numbers adds 2.
	 */
	final int loadContactsFile() {
		int vcc = 0;
		
		JSONArray liveJson = contacts;
		
		try {
			for (int idx = 0; idx < liveJson.length(); ++idx) {
				JSONObject jsonContact = liveJson.getJSONObject(idx);

				if (jsonContact.has("numbers")) {
					JSONArray jsonPhones = jsonContact.getJSONArray("numbers");

					for (int jdx = 0; jdx < jsonPhones.length(); ++jdx) {
						JSONObject jsonPhone = jsonPhones.getJSONObject(jdx);
						String number = jsonPhone.getString("number");

						if (isVippieNumber(number)) {
							vcc++;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.warn("SipContactsSyncManager: problem calculating vcc", e);
		}
		
		return vcc;
	}	
	
	

	/**
	 * Counts every matching user name under "users", possibly several per contact.
	 */
	final int countVerifiedUsers() {
		int vuc = 0;

		JSONArray liveJson = contacts;
		
		try {
			for (int idx = 0; idx < liveJson.length(); ++idx) {
				JSONObject jsonContact = liveJson.getJSONObject(idx);

				if (jsonContact.has("users")) {
					JSONArray jsonPhones = jsonContact.getJSONArray("users");

					for (int jdx = 0; jdx < jsonPhones.length(); ++jdx) {
						JSONObject jsonPhone = jsonPhones.getJSONObject(jdx);
						String user = jsonPhone.getString("name");

						if (isVippieNumber(user)) {
							vuc++;
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.warn("SipContactsSyncManager: problem calculating vuc", e);
		}
		
		return vuc;
	}	
	
}
