/*
 * A RegistrationDialog that hides its go button and inflates the hint layout into the content
 * area. It fills two texts, each formatted with the app name, and links the first to the website
 * and the second to the support email. Callers then set the hint text and may hide the
 * want-to-know line.
 */
package com.dalromex.dbtel.ui.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalromex.dbtel.R;

public class RegistrationHintDialog extends RegistrationDialog {
	
	private TextView hintText;
	private TextView wantToKnowText;
	private TextView needHelpText;
	
	public RegistrationHintDialog(Activity activity) {
		super(activity);
		// This also hides the shared spacer.
		setGoVisible(false);
		// The returned view is mainView, so the lookups below search the whole content area.
		View view = inflateContent(R.layout.registration_dialog_hint);
		
		hintText = (TextView) view.findViewById(R.id.registration_hint);
		wantToKnowText = (TextView) view.findViewById(R.id.registration_want_to_know);
		needHelpText = (TextView) view.findViewById(R.id.registration_need_help);
		
		setupHintTexts();
		setupHintListeners();
	}
	
	private void setupHintTexts() {
		
		// String.format fills the resource's format specifiers with the app name, and the result
		// is parsed as HTML.
		wantToKnowText.setText(Html.fromHtml(String.format(
				activity.getString(R.string.registration_dialog_want_more), 
				activity.getString(R.string.app_name))));
		needHelpText.setText(Html.fromHtml(String.format(
				activity.getString(R.string.registration_dialog_need_help),
				activity.getString(R.string.app_name))));
		
	}
	private void setupHintListeners() {
		
		wantToKnowText.setOnClickListener(new SettingsClickListener(this));
		needHelpText.setOnClickListener(new RegistrationHelpClickListener(this));
		
	}
	
	/**
	 * Keeps any spans in text, whereas setHintMessage sets a plain string.
	 */
	public void setHintText(CharSequence text) {
		hintText.setText(text);
	}
	
	public void setHintMessage(String name) {
		hintText.setText(name);
	}
	
	public void setWantToKnowVisible(boolean want) {
		wantToKnowText.setVisibility(want ? View.VISIBLE : View.GONE);
	}

}
