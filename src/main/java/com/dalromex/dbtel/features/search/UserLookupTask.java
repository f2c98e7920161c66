/*
 * Clears the found-user fields for a phone number, starts a rate lookup for it and binds the
 * international call and SMS actions to that number. run touches views, so it must run on the
 * thread that owns them. The rate result arrives later through RateLookupCallback, which posts
 * RateUpdateTask.
 */
package com.dalromex.dbtel.features.search;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.registration.PhoneCountryResolver;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Uri;

class UserLookupTask implements Runnable {
	final SearchResultCallback owner;
	final String phone;

	UserLookupTask(SearchResultCallback owner, String phone) {
		this.owner = owner;
		this.phone = phone;
	}

	@Override
	public void run() {
		owner.activity.firstNameField.setText("");
		owner.activity.lastNameField.setText("");
		owner.activity.foundCountry.setText("");
		// The rate lookup starts before the call and SMS actions are rebound.
		loadRateInfo(phone);
		owner.activity.userInfoText.setText("");
		showFoundUser();
	}

	private void showFoundUser() {

		ContactNumber contactNumber = new ContactNumber(
				new Uri(phone, null), 3);
		owner.activity.setupInternationalCall(contactNumber);
		owner.activity.setupInternationalSms(contactNumber);
	}

	private void loadRateInfo(String lookupKey) {
		PhoneCountryResolver plugin = new PhoneCountryResolver(
				owner.activity.activityContext);
		// Normalized once and reused for the flag's country code and the rate query. For example,
		// a normalized 4912345 is queried as "int4912345".
		final String sipNumber = SipContactsSync.normalizeNumber(lookupKey);
		RateChecker rateClient = VippieApplication.getFeatures()
				.getCalls();
		// The listener is registered before checkRate, so a reply delivered during that call still
		// finds it.
		rateClient.addListener(new RateLookupCallback(this, plugin, sipNumber,
				rateClient));
		AppSettings settings = VippieApplication.getSettings();
		rateClient.checkRate(settings.getUsername(),
				settings.getPassword(), "int" + sipNumber);

	}
}
