/*
 * Click handler for a voicemail row's call icon. It asks VoicemailList to call the voicemail with
 * the entry's id, using the context given when the row was bound.
 */
package com.dalromex.dbtel.features.voicemail;

import android.content.Context;
import android.view.View;

class CallVoicemailListener implements View.OnClickListener {

	final VoicemailListAdapter adapter;

	final VoicemailEntry voicemail;

	final Context context;

	CallVoicemailListener(VoicemailListAdapter voicemailListAdapter, Context context, VoicemailEntry voicemailEntry) {
		this.adapter = voicemailListAdapter;
		this.context = context;
		this.voicemail = voicemailEntry;
	}

	@Override
	public void onClick(View v) {
		VoicemailList.callVoicemail(context, voicemail.id);
	}
}
