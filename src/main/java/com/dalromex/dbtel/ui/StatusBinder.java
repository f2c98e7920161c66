/*
 * bind opens a dialog with a one-line input, and only its OK button acts: StatusSaveListener trims
 * the input, shows it in the given status field and passes it to
 * MyProfileActivity.saveStatusMessage. Cancel leaves both the field and the stored status as they
 * were.
 */
package com.dalromex.dbtel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.jalvatra.account.AccountConfig;

/**
 * Lets the user edit the presence status text: asks for the new text, shows it in the status
 * field and stores and publishes it.
 */
public class StatusBinder {

	final Activity activity;
	final AccountConfig config;

	public StatusBinder(Activity activity, AccountConfig config) {
		this.activity = activity;
		this.config = config;
	}

	public void bind(EditText statusText) {
		EditText input = new EditText(activity);
		input.setSingleLine(true);
		input.setText(config.getUri());
		// Places the cursor after the prefilled text, so typing adds to it.
		input.setSelection(input.getText().length());
		new AlertDialog.Builder(activity)
				.setTitle(R.string.status_dialog_title)
				.setView(input)
				.setPositiveButton(android.R.string.ok, new StatusSaveListener(statusText, input))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	static class StatusSaveListener implements DialogInterface.OnClickListener {
		final EditText statusText;
		final EditText input;

		StatusSaveListener(EditText statusText, EditText input) {
			this.statusText = statusText;
			this.input = input;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Leading and trailing spaces are dropped, so an entry of only spaces saves and shows
			// an empty status.
			String text = input.getText().toString().trim();
			statusText.setText(text);
			MyProfileActivity.saveStatusMessage(text);
		}
	}
}
