/*
 * Checks the two name fields when Save is pressed and forwards the joined name to the wrapped
 * callback as its only argument.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;
import com.dalromex.dbtel.util.StringUtils;

final class ContactDialogListener implements RegistrationDialogCallback {
	final EditText first_name_edittext;
	final EditText last_name_edittext;
	final Activity activity;
	final RegistrationDialogCallback listener; 
	
	ContactDialogListener(EditText first_name_edittext, EditText last_name_edittext,
		Activity activity, RegistrationDialogCallback listener) {
		this.first_name_edittext = first_name_edittext;
		this.last_name_edittext = last_name_edittext;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onGo(RegistrationDialog dialog, Object... args) {
		String first_name  = first_name_edittext.getText().toString();
		String last_name = last_name_edittext.getText().toString();
		
		// A warning is shown only when both fields are empty; the callback is then skipped and the
		// dialog stays open.
		if (StringUtils.isEmpty(first_name) && StringUtils.isEmpty(last_name)) {
			Toast.makeText(activity, R.string.add_empty_name, Toast.LENGTH_SHORT).show();
		} else {
			String full_name = AddContactDialog.joinNames(first_name, last_name);
			// full_name becomes args[0] for the wrapped callback, and VippieIdDialogListener reads
			// it from there.
			listener.onGo(dialog, full_name);
		}
	}
}
