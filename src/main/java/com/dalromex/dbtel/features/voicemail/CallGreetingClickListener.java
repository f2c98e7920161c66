/*
 * Handles a tap on the record-greeting row by placing a SIP call to the fixed number "750",
 * labelled with the greeting display name, through the application's call helper with mode 1.
 */
package com.dalromex.dbtel.features.voicemail;

import android.view.View;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class CallGreetingClickListener implements View.OnClickListener {
	final MainVoicemailActivity activity;
	
	CallGreetingClickListener(MainVoicemailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("Call voicemail button clicked");
		VippieApplication.makeSipCallWithMode(activity.getApplicationContext(), 
				SipUri.create("750", activity.getString(R.string.call_greeting_displayname)), 
				1);
		
	}
}
