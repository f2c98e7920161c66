/*
 * Static factories that build the registration dialogs on RegistrationDialog or
 * RegistrationHintDialog and return them without showing them. Action dialogs inflate a layout,
 * fill in a number or email, and route the go button or a link to the caller's
 * RegistrationDialogCallback. Hint dialogs take their text from a string resource; most render it
 * as HTML and format it with the app name.
 */
package com.dalromex.dbtel.registration;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.FeedbackActivity;
import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;
import com.dalromex.dbtel.ui.dialog.RegistrationHintDialog;

public class RegistrationDialogs {

	/**
	 * The go button is hidden. goListener is reached through the support email text, which calls
	 * onGo(dialog) with no extra params.
	 */
	public static RegistrationDialog createNumberRegisterHelpDialog(Activity activity, RegistrationDialogCallback goListener) {
		RegistrationDialog dialog = new RegistrationDialog(activity);
		View content = dialog.inflateContent(R.layout.registration_dialog_number_register_help);
		TextView supportEmail = (TextView)content.findViewById(R.id.registration_dialog_support_email);
		supportEmail.setOnClickListener(new SupportEmailClickListener(goListener, dialog));
		dialog.setGoVisible(false);
		return dialog;
	}

	/**
	 * The number is shown exactly as passed, and goListener becomes the go handler.
	 */
	public static RegistrationDialog createSmsAskDialog(Activity registrationActivity, String number, RegistrationDialogCallback goListener) {
		RegistrationDialog dialog = new RegistrationDialog(registrationActivity);
		View content = dialog.inflateContent(R.layout.registration_dialog_sms_ask);
		TextView numberText = (TextView)content.findViewById(R.id.registration_dialog_sms_number);
		numberText.setText(number);
		dialog.setGoListener(goListener);
		return dialog;
	}

	/**
	 * The email field starts with the text of a field built by FeedbackActivity.createEmailField.
	 * On OK, NoCodeDialogCallback hands goListener the field's text as the user left it.
	 */
	public static RegistrationDialog createNoCodeDialog(Activity activity, RegistrationDialogCallback goListener) {
		RegistrationDialog dialog = new RegistrationDialog(activity);
		View content = dialog.inflateContent(R.layout.registration_dialog_number_register_nocode);
		EditText emailText = (EditText)content.findViewById(R.id.registration_dialog_nocode_email);
		EditText supportEmailText = FeedbackActivity.createEmailField((Context)activity);
		emailText.setText(supportEmailText.getText());
		dialog.setGoButton(activity.getString(R.string.button_ok), -1, new NoCodeDialogCallback(emailText, goListener));
		return dialog;
	}

	public static RegistrationDialog createCallbackAskDialog(Activity activity, String number, RegistrationDialogCallback goListener) {
		RegistrationDialog dialog = new RegistrationDialog(activity);
		View content = dialog.inflateContent(R.layout.registration_dialog_callback_ask);
		TextView numberText = (TextView)content.findViewById(R.id.registration_dialog_callback_number);
		numberText.setText(number);
		dialog.setGoListener(goListener);
		return dialog;
	}
	
	/**
	 * Passes the app name once, while the ID, activation and number hints pass it twice for their
	 * format strings.
	 */
	public static RegistrationDialog createLoginPasswordHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		String name = activity.getString(R.string.app_name);
		dialog.setHintText(Html.fromHtml(String.format(activity.getString(R.string.registration_hint_login_password), name)));
		dialog.setWantToKnowVisible(false);
		return dialog;
	}

	public static RegistrationDialog createLoginVippieIdHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		String name = activity.getString(R.string.app_name);
		dialog.setHintText(Html.fromHtml(String.format(activity.getString(R.string.registration_hint_login_vippieid), name, name)));
		return dialog;
	}

	/**
	 * The register mail and password hints are rendered as HTML without String.format, so their
	 * resources get no arguments.
	 */
	public static RegistrationDialog createRegisterMailHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		dialog.setHintText(Html.fromHtml(activity.getString(R.string.registration_hint_register_mail)));
		return dialog;
	}
	
	public static RegistrationDialog createRegisterPasswordHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		dialog.setHintText(Html.fromHtml(activity.getString(R.string.registration_hint_register_password)));
		return dialog;
	}

	public static RegistrationDialog createVippieIdHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		String name = activity.getString(R.string.app_name);
		dialog.setHintText(Html.fromHtml(String.format(activity.getString(R.string.registration_hint_vippieid), name, name)));
		return dialog;
	}

	public static RegistrationDialog createActivationHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		String name = activity.getString(R.string.app_name);
		dialog.setHintText(Html.fromHtml(String.format(activity.getString(R.string.activation_hint_operation_code), name, name)));
		return dialog;
	}
	
	/**
	 * Uses setHintMessage with a plain formatted string rather than HTML. It shows an OK go button
	 * wired to goListener and hides the back button.
	 */
	public static RegistrationDialog createActivationByEmailDialog(Activity activity, RegistrationDialogCallback goListener) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		dialog.setHintMessage(String.format(activity.getString(R.string.registration_activation_by_email), activity.getString(R.string.app_name)));
		dialog.setGoText(activity.getString(R.string.button_ok));
		dialog.setGoVisible(true);
		dialog.setBackVisible(false);
		dialog.setGoListener(goListener);
		return dialog;
	}

	public static RegistrationDialog createNumberHintDialog(Activity activity) {
		RegistrationHintDialog dialog = new RegistrationHintDialog(activity);
		String name = activity.getString(R.string.app_name);
		dialog.setHintText(Html.fromHtml(String.format(activity.getString(R.string.registration_hint_number), name, name)));
		return dialog;
	}

}
