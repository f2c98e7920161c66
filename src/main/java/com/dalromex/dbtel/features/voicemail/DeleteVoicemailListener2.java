/*
 * Click handler for a voicemail row's remove icon that passes the entry's id to the adapter's
 * OnDeleteListener, which carries out the deletion.
 */
package com.dalromex.dbtel.features.voicemail;

import android.view.View;

class DeleteVoicemailListener2 implements View.OnClickListener {
		
		final VoicemailListAdapter adapter;

		final VoicemailEntry voicemail;
		
		DeleteVoicemailListener2(VoicemailListAdapter voicemailListAdapter, VoicemailEntry voicemailEntry) {
			this.adapter = voicemailListAdapter;
			this.voicemail = voicemailEntry;
		}

		@Override
		public void onClick(View v) {
			adapter.sipHelper.onDelete(voicemail.id);
		}
}
