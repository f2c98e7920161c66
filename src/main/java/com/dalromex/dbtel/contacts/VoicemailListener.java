/*
 * Voicemail delete listener for the contact info screen; it takes the deleted id and ignores it.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.features.voicemail.OnDeleteListener;

class VoicemailListener implements OnDeleteListener
{
	final ContactInfoActivity activity;
	
	VoicemailListener(ContactInfoActivity a)
	{
		activity = a;
	}
	
	// nothing to do on delete
	@Override
	public void onDelete(String id)
	{
	}
}
