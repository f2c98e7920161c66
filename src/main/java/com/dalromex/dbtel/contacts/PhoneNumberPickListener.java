/*
 * Chooser dialog handler that maps the tapped row index to the URI at the same index in the
 * labels' URI array, passes it to the activity, then dismisses the dialog.
 */
package com.dalromex.dbtel.contacts;

import android.content.DialogInterface;

import com.jalvatra.util.Uri;

class PhoneNumberPickListener implements DialogInterface.OnClickListener {
	final ContactsActivity activity;
	final PhoneNumberLabels labels;
	
	PhoneNumberPickListener(ContactsActivity activity, PhoneNumberLabels labels) {
		this.activity = activity;
		this.labels = labels;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = labels.getUris()[which];
		activity.pickNumber(uri);
		dialog.dismiss();
	}
}
