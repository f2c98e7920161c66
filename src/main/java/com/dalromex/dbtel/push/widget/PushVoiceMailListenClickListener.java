/*
 * On click, calls the voicemail listener's onListen with mode 0 and the stored login.
 */
package com.dalromex.dbtel.push.widget;

import android.view.View;

class PushVoiceMailListenClickListener implements View.OnClickListener {

	final PushVoiceMailContent owner;
	
	PushVoiceMailListenClickListener(PushVoiceMailContent owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.onListen(0,owner.login);
	}
}
