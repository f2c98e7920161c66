/*
 * Cancels the dialog whose button was pressed and takes no other action.
 */
package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DidActivity activity;

	CancelClickListener(DidActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
