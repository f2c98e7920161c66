/*
 * On click, tells the feedback panel's listener to open feedback, then shows the
 * redirection_to_feedback text, unformatted, through showFeedbackText.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

import com.dalromex.dbtel.R;

class PushFeedbackReportClickListener implements View.OnClickListener {

	final PushFeedbackContent owner;

	PushFeedbackReportClickListener(PushFeedbackContent owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.openFeedback();
		String s = owner.context.getText(R.string.redirection_to_feedback).toString();
		owner.showFeedbackText(s);
	}
}
