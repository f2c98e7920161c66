/*
 * On click, reads the reply field's current text, logs the caller login and display name, and
 * passes login, name and text to onSendMessage.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushMessageSendTextClickListener implements View.OnClickListener {

	final PushMessageContent owner;
	
	PushMessageSendTextClickListener(PushMessageContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The typed text goes in as the third argument, and empty text is passed on as it is.
		String message = owner.replyEditText.getText().toString();
		com.jalvatra.util.Logger.debug("Mesage SEND: address: "+owner.callerLogin+" displayname: "+owner.contactDisplayName);
		owner.listener.onSendMessage(owner.callerLogin, owner.contactDisplayName, message);
	}
}
