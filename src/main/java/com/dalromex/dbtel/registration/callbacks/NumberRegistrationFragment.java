/*
 * Fragment for the phone number step of registration. It fills the number from the SIM, validates
 * and normalizes it, and confirms it in dialogs. It then passes the number to a
 * RegistrationManager, which reports back through RegistrationCallbacksImpl. The small listener
 * classes in this package keep a reference to the fragment and call its package-private fields and
 * methods, so those members are the contract they depend on. onCreateView builds the handler and
 * views that onResume uses, and onPause unregisters the receivers that onResume registers and
 * commits the handler's state.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.activation.SmsActivationCodes;
import com.dalromex.dbtel.activation.SmsActivationReceiver;
import com.dalromex.dbtel.registration.Country;
import com.dalromex.dbtel.registration.RegistrationDialogs;
import com.dalromex.dbtel.registration.RegistrationFragment;
import com.dalromex.dbtel.registration.fragment.ModeToggleListener;
import com.dalromex.dbtel.sip.SipUtil;
import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.widget.DefocusableEditText;
import com.jalvatra.util.Logger;

import java.util.Arrays;
import java.util.List;

public class NumberRegistrationFragment extends RegistrationFragment
		implements View.OnClickListener {

	/**
	 * Country codes exempt from the second strip in normalizeNumber, so a national number that
	 * starts with these digits keeps them.
	 */
	final private static List<String> specialCountryCodes = Arrays.asList("7",
			"47", "39");

	/**
	 * codeRequested decides which dialog ResendClickListener opens; updatingNumber is passed to
	 * the register and startRegistration calls and hides the alternative options.
	 */
	boolean codeRequested = false;
	boolean updatingNumber = false;
	private SmsActivationCodes activationManager = new SmsActivationCodes(
			activity);

	TextView countryCodeText;
	DefocusableEditText phoneNumberField;
	TextView orText;
	Button useEmailButton;
	TextView modeText;
	RegistrationManager handler;

	TextView createInfoText;
	TableRow codeSection;
	DefocusableEditText codeField;
	LinearLayout registerButton;
	LinearLayout sendCodeButton;
	LinearLayout backButton;
	TextView codeSentText;
	TextView neverGetText;
	TextView countdownText;
	ProgressBar progressView;
	private ActivationCountdown countDownTimer;
	private ActivationSmsReceiver activationReceiver;
	private SmsActivationReceiver smsReceiver;

	private ViewGroup container;

	private ImageButton helpNumberButton;
	private ImageButton helpCodeButton;

	/**
	 * Holds the current step. The fragment sets step 1 on creation; listeners set step 1 on Back
	 * and step 9 after a valid code. updateProgress copies its visibility to the progress bar.
	 */
	RegistrationStepController progressController = new RegistrationStepController(
			this);
	/**
	 * Set in onAttach from the hosting activity; RegistrationButtonClickListener calls its
	 * toggleMode.
	 */
	ModeToggleListener listener;

	@Override
	protected int getLayoutId() {
		return R.layout.registration_activity_number;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super
				.onCreateView(inflater, container, savedInstanceState);
		this.container = container;
		activity.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN
						| LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Logger.info("ANdorid version: " + Build.VERSION.RELEASE + ", Device model: "
				+ Build.MANUFACTURER + " " + Build.MODEL + ", device Id is: "
				+ deviceId);

		Intent intent = activity.getIntent();

		// Update mode applies when the activity was started with the update action or when a
		// subclass overrides isUpdateFlow to return true.
		updatingNumber = "action_update_phone_number"
				.equals(intent.getAction()) || isUpdateFlow();
		// Order matters: the handler must exist before onResume uses it, and views must be bound
		// before the SIM number is written into them and before listeners are attached.
		setupHandler();
		bindViews(view);
		fillDeviceNumber();
		bindClickListeners();
		progressController.activate();
		progressController.setStep(1);
		toggleMode();
		return view;
	}

	/**
	 * Hook for subclasses; in this class only the intent action can turn on update mode.
	 */
	protected boolean isUpdateFlow() {
		return false;
	}

	/**
	 * Wires the keyboard actions: Next on the number field clicks register, and Go on the code
	 * field clicks send code.
	 */
	private void toggleMode() {
		phoneNumberField
				.setOnEditorActionListener(new PhoneEditorActionListener(this));
		codeField
				.setOnEditorActionListener(new VerificationEditorActionListener(this));
	}

	public void onResume() {
		super.onResume();
		progressController.activate();
		hideVerificationViews();
		// If an SMS code is pending for the entered number, the code is read from the SMS inbox and
		// filled in automatically.
		final String enteredNumber = getEnteredNumber();
		if (handler.isSmsCodePending(enteredNumber)) {
			fillCodeFromSms();
		}
		// Receivers are registered on each resume and removed in onPause, which keeps registration
		// and removal paired across the lifecycle.
		registerSmsReceivers();
		hideErrorsIfUpdating();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The hosting activity must implement ModeToggleListener; otherwise attaching fails
			// with a ClassCastException that carries the activity's description.
			listener = (ModeToggleListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IOnRegistrationBtnListener");
		}
	}

	private void hideErrorsIfUpdating() {
		if (updatingNumber) {
			hideOrAndButtons();
		}
	}

	/**
	 * Setting views to GONE is idempotent, so onResume running both this method and
	 * hideErrorsIfUpdating gives the same result as running one.
	 */
	private void hideVerificationViews() {
		if (updatingNumber) {
			hideOrAndButtons();
		}
	}

	private void hideOrAndButtons() {
		orText.setVisibility(View.GONE);
		useEmailButton.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterSmsReceivers();
		progressController.deactivate();
		handler.commitState();
	}

	private void bindClickListeners() {
		bindRegisterButton();
		bindSendCode();
		bindNeverGet();
		bindBackButton();
		bindUseEmailListener();
		bindHelpListeners();
	}

	private void bindHelpListeners() {
		View.OnClickListener helpListener = new HelpCodeClickListener(this);
		// Both help buttons use this fragment's onClick, which picks the dialog by view id.
		helpCodeButton.setOnClickListener(this);
		helpNumberButton.setOnClickListener(this);
	}

	private void bindUseEmailListener() {
		useEmailButton.setOnClickListener(new RegistrationButtonClickListener(
				this));
	}

	private void bindBackButton() {
		// The back button only resets the step controller to 1, through SendCodeClickListener.
		backButton.setOnClickListener(new SendCodeClickListener(this));
	}

	private void bindRegisterButton() {
		registerButton
				.setOnClickListener(new NumberSubmitClickListener(this));
	}

	/**
	 * Looks up the country implied by the entered text. When one is found, the spinner moves to it
	 * and the field is rewritten in national form; otherwise the field is left as is. For a
	 * country with code 44, "+44 20 7946" becomes "207946".
	 */
	final void fillNumberFromSaved() {
		final Country country = checkNumberCountry(getEnteredNumber());
		if (country != null) {
			selectedIndex = findCountryIndex(country.getCode());
			countrySpinner.setSelection(selectedIndex, true);
			phoneNumberField.setText(normalizeNumber(getEnteredNumber(),
					String.valueOf(country.getCountryCode())));
		}
	}

	protected void showInvalidNumberError() {
		phoneNumberField
				.setError(getString(R.string.registration_wrong_number_length));
	}

	final boolean isValidNumberLength() {
		final String enterdedNumber = getNormalizedNumber();
		// Length is checked on the normalized digits; for example, with code 44, "0044 1234"
		// becomes "1234", which has 4 digits and fails the 5 to 15 range.
		return enterdedNumber.length() >= 5 && enterdedNumber.length() <= 15;
	}

	private void bindSendCode() {
		sendCodeButton
				.setOnClickListener(new VerificationSubmitClickListener(this));
	}

	private void bindNeverGet() {
		neverGetText.setOnClickListener(new ResendClickListener(this));
	}

	private void fillDeviceNumber() {
		final String phoneNumber = readPhoneNumberFromSim();
		phoneNumberField.setText(phoneNumber);
	}

	/**
	 * Returns the SIM line number without the plus and without the SIM country's calling code, or
	 * an empty string when the number is null or the SIM country is empty.
	 */
	private String readPhoneNumberFromSim() {
		final TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(activity.TELEPHONY_SERVICE);

		final String phoneNumber = telephonyManager.getLine1Number();
		final String simCountryIso = telephonyManager.getSimCountryIso();
		final String countryCode = getCountryCodeForIso(simCountryIso);

		Logger.debug("Obtained phone number is: " + phoneNumber);
		if (phoneNumber == null || "".equals(simCountryIso)) {
			return "";
		} else {
			String phoneNo = phoneNumber.replace("+", "");
			// The calling code is plain digits, so replaceFirst removes it literally; with code
			// 48, "+48501234567" becomes "501234567".
			if (phoneNo.startsWith(countryCode)) {
				phoneNo = phoneNo.replaceFirst(countryCode, "");
			}
			Logger.info("RegistrationActivity setting number as: " + phoneNo);
			return phoneNo;
		}
	}

	/**
	 * The manager gets callbacks that point back at this fragment and is initialized for this
	 * device id before any listener can reach it.
	 */
	private void setupHandler() {
		final RegistrationCallbacks callbacks = createListener();
		handler = new RegistrationManager(activity, callbacks);
		handler.initialize(deviceId);
	}

	private RegistrationCallbacks createListener() {
		final RegistrationCallbacks listener = new RegistrationCallbacksImpl(
				this);
		return listener;
	}

	private String getEnteredNumber() {
		return phoneNumberField.getText().toString();
	}

	protected final String getNormalizedNumber() {
		return normalizeNumber(getEnteredNumber(), getSelectedCountryCode());
	}

	/**
	 * Works in two stages. First, stripPrefix keeps only digits, removes an international prefix
	 * or replaces a leading 0 with the country code. Then the country code is removed once, unless
	 * it is special. With code 48, "0 501 234" becomes "48501234" and then "501234". With special
	 * code 39, "39 06 123" stays "3906123".
	 */
	public static String normalizeNumber(final String navtiveNumber,
			final String countryCode) {

		final String strippedNumber = stripPrefix(navtiveNumber, countryCode);

		if (strippedNumber.startsWith(countryCode)
				&& !isSpecialCountryCode(countryCode)) {
			return strippedNumber.replaceFirst(countryCode, "");
		} else {
			return strippedNumber;
		}
	}

	private static String stripPrefix(final String navtiveNumber,
			final String countryCode) {
		String numberString = navtiveNumber.replaceAll("\\D", "");
		if (numberString.startsWith("+")) {
			numberString = numberString.substring(1);
		} else if (numberString.startsWith("00")) {
			numberString = numberString.substring(2);
		} else if (numberString.startsWith("011")) {
			numberString = numberString.substring(3);
		} else if (numberString.startsWith("0")) {
			// The leading 0 is swapped for the country code, and normalizeNumber then removes that
			// code again, leaving the national number without the 0 unless the code is special.
			numberString = countryCode + numberString.substring(1);
		}
		return numberString;
	}

	/**
	 * Exact string match against the list, so "7" matches but "70" does not.
	 */
	public static boolean isSpecialCountryCode(final String phoneNumber) {
		for (final String s : specialCountryCodes) {
			if (s.equals(phoneNumber)) {
				return true;
			}
		}
		return false;
	}

	protected void showConfirmNumberDialog() {
		final String number = buildFullNumber();
		final RegistrationDialog dialogNumberCheck = RegistrationDialogs.createSmsAskDialog(
				activity,
				number,
				new ResendCodeDialogListener(this));
		dialogNumberCheck.show();
	}

	/**
	 * Display form used in the confirm dialogs; country 48 and number 501234 give "+48 501234".
	 */
	public String buildFullNumber() {
		String phoneNumber = getNormalizedNumber();
		final String number = "+" + getSelectedCountryCode() + " "
				+ phoneNumber;
		return number;
	}

	protected final void resendCode() {
		// Same request as requestCodeByCall except for the third argument: "-1" here and "-2"
		// there.
		handler.register(getNormalizedNumber(), getSelectedCountryCode(), "-1",
				updatingNumber);

	}

	protected void showCallConfirmDialog() {
		final String number = buildFullNumber();
		final RegistrationDialog dialogCallCodeCheck = RegistrationDialogs
				.createCallbackAskDialog(activity,
						number,
						new CallCodeDialogListener(this));
		dialogCallCodeCheck.show();
	}

	protected final void requestCodeByCall() {
		handler.register(getNormalizedNumber(), getSelectedCountryCode(), "-2",
				updatingNumber);
	}

	final void showNoCodeDialog() {
		final RegistrationDialog dialogCallCodeCheck = RegistrationDialogs
				.createNoCodeDialog(activity,
						new EditNumberDialogListener(this));
		dialogCallCodeCheck.show();
	}

	/**
	 * The e-mail address from the dialog is sent, together with the country code joined to the
	 * normalized number.
	 */
	final void submitNoCodeEmail(final String email) {
		final String normalizedNumber = getNormalizedNumber();
		final String countryCode = getSelectedCountryCode();

		// No plus or space, unlike buildFullNumber; country 48 and number 501234567 give
		// "48501234567".
		final String routableNumber = countryCode
				+ normalizedNumber;
		handler.sendNoCodeReport(routableNumber, deviceId, email);
	}

	final void showCodeHelpDialog() {
		RegistrationDialogs
				.createNumberRegisterHelpDialog(activity,
						new CodeHelpDialogListener(this))
				.show();
	}

	private void fillCodeFromSms() {
		String verificationCode = activationManager.readCodeFromInbox();
		// Null means no code was found in the inbox, and then neither the field nor the toast
		// changes.
		if (verificationCode != null) {
			codeField.setText(verificationCode);
			Toast.makeText(
					activity,
					getResources().getText(R.string.account_activation_sms_obtained),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void registerSmsReceivers() {
		try {
			// Registers two receivers: ActivationSmsReceiver for the app's activation action, and
			// SmsActivationReceiver for incoming SMS at priority 4. A failure is only logged.
			final IntentFilter filter = new IntentFilter(
					SmsActivationReceiver.activationAction);
			activationReceiver = new ActivationSmsReceiver(this);
			activity.registerReceiver(activationReceiver, filter);

			smsReceiver = new SmsActivationReceiver();
			IntentFilter receiverFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			receiverFilter.setPriority(4);
			activity.registerReceiver(smsReceiver, receiverFilter);
		} catch (final Exception e) {
			Logger.error("HFProxyActivationCodeInputActivity: Error registering ActivationCode request receiver");
		}
	}

	private void unregisterSmsReceivers() {
		try {
			// The fields are cleared only after both unregister calls succeed.
			activity.unregisterReceiver(activationReceiver);
			activity.unregisterReceiver(smsReceiver);
			smsReceiver = null;
			activationReceiver = null;
		} catch (final Exception e) {
			Logger.error("HFProxyActivationCodeInputActivity: Error unregistering ActivationCode request receiver");
		}
	}

	protected void startCountdown() {
		// Each call makes a new countdown with 120 * 1000 = 120000 and 1000 as its timing
		// arguments. An earlier instance is only replaced in the field, not stopped;
		// cancelCountdown stops the one currently held.
		countDownTimer = new ActivationCountdown(this, 120 * 1000, 1000);
		countDownTimer.start();
	}

	protected void cancelCountdown() {
		// Does nothing when no countdown was started; errors from stopping are logged rather than
		// thrown.
		if (countDownTimer != null) {
			try {
				countDownTimer.stopAndExpire();
			} catch (Exception e) {
				Logger.error("RegistrationActivityStepTwo error finish counter: "
						+ e);
			}
		}
	}

	/**
	 * Shows the progress indicator while a step waits for the server, SMS or call.
	 */
	final void updateProgress() {
		progressView.setVisibility(progressController.getVisibility());
	}

	@Override
	protected void onCountrySelected(final int index, final String prefix) {
		// Only the label changes; for example, prefix 48 shows "+48".
		countryCodeText.setText("+" + prefix);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two help buttons are ignored.
		switch (v.getId()) {
		case R.id.registration_help_number:
			RegistrationDialogs
					.createNumberHintDialog(activity).show();
			break;
		case R.id.registration_help_code:
			showCodeHelpDialog();
			break;
		}
	}

	/**
	 * Must run before fillDeviceNumber and bindClickListeners, which use these fields.
	 */
	private void bindViews(final View rootView) {
		modeText = (TextView) rootView.findViewById(R.id.registration_mode);

		phoneNumberField = (DefocusableEditText) rootView
				.findViewById(R.id.registration_phone_number_value);
		codeField = (DefocusableEditText) rootView
				.findViewById(R.id.verification_code_value);

		countryCodeText = (TextView) rootView
				.findViewById(R.id.registration_country_code_value);

		registerButton = (LinearLayout) rootView
				.findViewById(R.id.registration_register_button);
		sendCodeButton = (LinearLayout) rootView
				.findViewById(R.id.registration_send_code_button);
		backButton = (LinearLayout) rootView
				.findViewById(R.id.registration_back_button);

		codeSection = (TableRow) rootView
				.findViewById(R.id.verification_code_section);

		codeSentText = (TextView) rootView
				.findViewById(R.id.registration_code_sent);
		neverGetText = (TextView) rootView
				.findViewById(R.id.registration_never_get);
		countdownText = (TextView) rootView
				.findViewById(R.id.registration_countdown);
		progressView = (ProgressBar) rootView
				.findViewById(R.id.registration_progress);

		useEmailButton = (Button) rootView
				.findViewById(R.id.registration_use_email);

		helpNumberButton = (ImageButton) rootView
				.findViewById(R.id.registration_help_number);
		helpCodeButton = (ImageButton) rootView
				.findViewById(R.id.registration_help_code);

		orText = (TextView) rootView.findViewById(R.id.registration_or);

		createInfoText = (TextView) rootView
				.findViewById(R.id.registration_create_info);
	}
}
