/*
 * Shows a name-entry dialog with Cancel and Save buttons and hands one combined name to the
 * caller's callback when Save is pressed. create inflates the layout, lets the keyboard action on
 * the last-name field press Save, and installs ContactDialogListener as the Save handler.
 * joinNames is package-visible so that listener can build the name.
 */
package com.dalromex.dbtel.contacts.phonebook;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.ui.dialog.RegistrationDialog;
import com.dalromex.dbtel.ui.dialog.RegistrationDialogCallback;
import com.dalromex.dbtel.util.StringUtils;

public class AddContactDialog extends RegistrationDialog {
	public AddContactDialog(Activity activity) {
		super(activity);
		setBackText(activity.getString(R.string.button_cancel));
		setGoText(activity.getString(R.string.button_save));
	}

	public static AddContactDialog create(Activity activity,
			RegistrationDialogCallback listener) {
		//create dialog
		AddContactDialog add_contact_dialog = new AddContactDialog(activity);
		//fetch inflated content
		View add_contact_dialog_content = add_contact_dialog.inflateContent(R.layout.contact_dialog_add);
		
		final EditText first_name_edittext = (EditText)add_contact_dialog_content.findViewById(R.id.contact_firstname);
		final EditText last_name_edittext = (EditText)add_contact_dialog_content.findViewById(R.id.contact_lastname);
		// Only the last-name field gets this listener, so finishing input there acts like tapping
		// Save.
		last_name_edittext.setOnEditorActionListener(new NameFieldActionListener(add_contact_dialog));
		add_contact_dialog.setGoListener(new ContactDialogListener(first_name_edittext, last_name_edittext, activity, listener));
		
		return add_contact_dialog;
	}
	
	/**
	 * A non-empty first name is prefixed with a space: ("Ann", "Lee") gives "Ann Lee", and ("",
	 * "Lee") gives "Lee".
	 */
	static String joinNames(String first_name, String last_name) {
		if (!StringUtils.isEmpty(first_name))
			return first_name + " " + last_name;
		else
			return last_name;
	}
}
