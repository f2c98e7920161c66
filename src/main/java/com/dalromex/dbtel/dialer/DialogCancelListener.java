/*
 * Dialog button handler for FeedbackActivity whose onClick ignores the dialog and button and takes
 * no action.
 */
package com.dalromex.dbtel.dialer;

import android.content.DialogInterface;

class DialogCancelListener
	implements
		DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	DialogCancelListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		;
	}
}
