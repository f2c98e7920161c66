/*
 * Dialog button handler that reads the text in the given EditText and passes it to
 * FeedbackActivity.updateEmail. The text is read at click time, not when the listener is built.
 */
package com.dalromex.dbtel.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

class FeedbackSendClickListener
	implements
		DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	final EditText input;

	FeedbackSendClickListener(FeedbackActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = input.getText().toString();
		activity.updateEmail(value);
	}
}
