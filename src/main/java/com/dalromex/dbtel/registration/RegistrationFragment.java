/*
 * Abstract base for registration screens. It inflates the subclass layout, wires the terms and
 * privacy buttons, and sets up a country spinner preselected from the SIM country. It saves the
 * account into the settings store when showExistingAccountError or showActivatedAccount is called.
 * Subclasses supply the layout and react to country changes through onCountrySelected, which
 * CountrySelectListener calls after updating selectedIndex. A successful save starts Main and
 * finishes the host activity.
 */
package com.dalromex.dbtel.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalromex.dbtel.Main;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedFragment;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.SimpleWebView;
import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.dalromex.dbtel.push.VippiePushReceiver;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.util.HandlerPoster;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.util.WindowHelper;
import com.jalvatra.util.Logger;

public abstract class RegistrationFragment extends TrackedFragment {

	protected Button termsButton;
	protected Button privacyButton;
	public LinearLayout termsLayout;
	protected CountrySpinnerAdapter countryAdapter;
	public Activity activity;
	/**
	 * Index into countryAdapter of the chosen country. It is written by selectCountryFromSim and
	 * CountrySelectListener, read by getSelectedCountryCode, and 0 when nothing is selected.
	 */
	protected int selectedIndex = 0;
	public HandlerPoster fragmentHelper;
	protected String deviceId;
	public Spinner countrySpinner;

	public RegistrationFragment() {
		super();
		fragmentHelper = new HandlerPoster(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View cv = createContentView(inflater, container);

		activity = this.getActivity();
		deviceId = DeviceIdHelper.getDeviceId3(activity);

		bindViews(cv);
		setupTermsClick();
		setupPrivacyClick();
		setupCountryAdapter();
		selectCountryFromSim();
		setupCountrySelection();

		return cv;
	}

	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	protected abstract int getLayoutId();

	private void bindViews(View view) {
		termsButton = (Button) view.findViewById(R.id.registration_terms);
		privacyButton = (Button) view.findViewById(R.id.registration_privacy);
		termsLayout = (LinearLayout) view.findViewById(R.id.terms);
		countrySpinner = (Spinner) view.findViewById(R.id.registration_country_spiner);
	}
	
	protected void openEula() {
		final String url = getString(R.string.dialer_eula);
		Intent intent = new Intent(activity, SimpleWebView.class);
		SimpleWebView.putUri(intent, url);
		SimpleWebView.putZooming(intent, true);
		
		startActivity(intent);
	}
	
	protected void openPrivacy() {
		final String url = getString(R.string.dialer_privacy);
		Intent intent = new Intent(activity, SimpleWebView.class);
		SimpleWebView.putUri(intent, url);
		SimpleWebView.putZooming(intent, true);
		
		startActivity(intent);
	}
	
	protected void setupTermsClick() {
		termsButton.setOnClickListener(new EulaClickListener(this));
	}
	
	protected void setupPrivacyClick() {
		privacyButton.setOnClickListener(new PrivacyClickListener(this));
	}
	
	/**
	 * Shows the message as a long toast, then saves the account, which starts Main and finishes
	 * the activity. The toast stays visible after the activity closes.
	 */
	public void showExistingAccountError(String username, String password, String countryCode, String displayName, String socialId) {
		showMessageAndSave(username, password, countryCode, displayName, socialId, getExistingAccountMessage());
	}

	protected String getExistingAccountMessage() {
		return getText(R.string.registration_existing_account).toString();
	}
	
	public void showActivatedAccount(String username, String password, String countryCode, String displayName, String socialId) {
		showMessageAndSave(username, password, countryCode, displayName, socialId, getActivatedAccountMessage());
	}
	
	private void showMessageAndSave(final String username, final String password, final String countryCode, final String displayName, final String socialId, final String message) {
		toastAndSave(username, password, countryCode, displayName, socialId, message);
	}

	private void toastAndSave(final String username, final String password, final String countryCode, final String displayName, final String socialId, final String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		
		persistUserData(username, password, countryCode, displayName, socialId);
	}

	protected String getActivatedAccountMessage() {
		return getText(R.string.registration_activated_account).toString();
	}

	private void persistUserData(String username, String password, String countryCode, String displayName, String socialId) {
		saveUserData(username, password, countryCode, displayName, socialId);
	}
	
	/**
	 * When displayName is empty, the display name falls back to the stripped socialId. Settings
	 * are saved before the push registration id is sent and before Main starts with
	 * FLAG_ACTIVITY_CLEAR_TOP; the host activity is finished last.
	 */
	protected void saveUserData(String username, String password, String countryCode, String displayName, String socialId) {
		Logger.debug("BaseRegistrationActivity: saving userData to prefs");

		SettingsStore settings = VippieApplication.getSettings().getAccountSettings();
		settings.getSetting("settings_key_user_name").setStringValue(username);
		settings.getSetting("settings_key_password").setStringValue(password);
		settings.getSetting("settings_key_first_run").setBooleanValue(false);
		settings.getSetting("settings_key_registered").setBooleanValue(true);
		settings.getSetting("settings_key_country_code").setStringValue(countryCode);
		// socialId must be non-null. The "100" prefix of an ID log-in is removed: "100555" gives
		// "555"; a phone number such as "48601100200" stays whole.
		settings.getSetting("settings_key_registration_username").setStringValue(socialId.replaceFirst("^100", ""));
		settings.getSetting("settings_key_display_name").setStringValue(StringUtils.isEmpty(displayName) ? socialId.replaceFirst("^100", "") : displayName);
		settings.save();
		VippiePushReceiver.sendLastRegistrationId();

		Intent intent = new Intent(activity, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);

		activity.finish();
	}
	
	protected abstract void onCountrySelected(int countryIndex, String countryCode);
	
	protected void setupCountryAdapter() {
		countryAdapter = new CountrySpinnerAdapter(activity);
		countrySpinner.setAdapter(countryAdapter);
	}

	/**
	 * getSimCountryIso gives a lower-case ISO code such as "pl", which findCountryIndex
	 * upper-cases to find "[PL]". An empty code selects the first entry.
	 */
	protected void selectCountryFromSim() {
		TelephonyManager telMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = telMgr.getSimCountryIso();
		
		Logger.debug("Recieved countryIso: " + countryIso);
		selectedIndex = findCountryIndex(countryIso);

		countrySpinner.setSelection(selectedIndex);
	}
	
	protected void setupCountrySelection() {
		countrySpinner.setOnItemSelectedListener(new CountrySelectListener(this));
	}

	/**
	 * rawText is the entry currently shown in the spinner; it picks among entries that share the
	 * dialled prefix. The result is null when the number is too short or lacks a +, 00 or 011
	 * prefix.
	 */
	protected Country checkNumberCountry(final String number) {
		final String rawText = (String) countrySpinner.getSelectedItem();
		final PhoneCountryResolver resolver = new PhoneCountryResolver(activity);
		final Country country = resolver.findMatchingCountry(number, rawText);
		Logger.debug(String.format("BaseRegistrationActivity: checkNumberCountry for number: %s result: %s", number, country));

		return country;
	}

	/**
	 * Takes the digits between "(+" and the next ")": "Poland (+48) [PL]" gives "48".
	 */
	public String getSelectedCountryCode() {
		String selected = countryAdapter.getItem(selectedIndex).toString();
		int start = selected.indexOf("(+") + 2;
		int end = selected.indexOf(")", start);
		String result = selected.substring(start, end);

		return result;
	}

	/**
	 * Returns the index of the first entry containing "[" plus the upper-cased ISO code plus "]".
	 * Returns 0, which selects the first entry, when the code is empty or unmatched.
	 */
	protected int findCountryIndex(String countryIso) {
		int result = 0;

		if (!countryIso.equals("")) {
			for (int i = 0; i < countryAdapter.getCount(); i++) {
				if (countryAdapter.getItem(i).toString().contains("[" + countryIso.toUpperCase() + "]")) {
					result = i;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the same lookup as findCountryIndex but returns the entry's dialling code through
	 * parseCountryCode. Returns "" when the ISO code is empty or unmatched.
	 */
	protected String getCountryCodeForIso(String countryIso) {
		String result = "";

		if (!countryIso.equals("")) {
			for (int i = 0; i < countryAdapter.getCount(); i++) {
				if (countryAdapter.getItem(i).toString().contains("[" + countryIso.toUpperCase() + "]")) {
					result = parseCountryCode(countryAdapter.getItem(i).toString());
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Here end is the first ")" anywhere in the string. A missing ")" or a thrown exception gives
	 * "". Example: "Poland (+48) [PL]" gives "48".
	 */
	protected String parseCountryCode(String countryString) {
		String result = "";
		String countryCodePrefix = "(+";
		
		try{
			int start = countryString.indexOf(countryCodePrefix) + countryCodePrefix.length();
			int end = countryString.indexOf(")");

			if(start > -1 && end > start){ //sanity check
				result = countryString.substring(start, end);
			}
		} catch(Exception e) {
			Logger.error("Error getting country code from iso", e);
		}
		
		return result;		
	}

	public void hideKeyboard() {
		WindowHelper.hideKeyboard(activity);
	}

	public String concat(String string1, String string2){
		return string1 + string2;
	}
	
	public void contactSupport() {
	 	RegistrationFragment.sendSupportEmail(activity);
	}

	/**
	 * Builds a mailto URI to the support address with an empty subject and body, in the form
	 * mailto:<support>?subject=&body=, and passes it to TellFriendMessages.sendEmail.
	 */
	public static void sendSupportEmail(Context context) {
		String subject = "";
		String supportMail = context.getString(R.string.support_email);
		String url = "mailto:" + supportMail + "?subject=" + Uri.encode(subject).toString() + "&body=" + Uri.encode("");

		TellFriendMessages.sendEmail(context, url);
	}

	/**
	 * Logs before super.onDetach, while getActivity() still returns the host.
	 */
	@Override
	public void onDetach() {
		Logger.info("BaseRegistrationActivity, detaching fragment " + getActivity().getClass().getName());
		super.onDetach();
	}

}
