/*
 * Deletes one voicemail when the list reports a delete: the server-side delete runs first, and the
 * shared message list and screen change only if it succeeds.
 */
package com.dalromex.dbtel.features.voicemail;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.VoicemailManager;
import com.jalvatra.util.Logger;

class DeleteVoicemailListener implements OnDeleteListener {
	final VoicemailList list;
	
	DeleteVoicemailListener(VoicemailList list) {
		this.list = list;
	}

	@Override
	public void onDelete(String id) {
		VoicemailManager smm=VippieApplication.getSipManager().getVoicemailManager();
		try {
		// A non-numeric id throws here and lands in the catch, leaving the list untouched.
		smm.deleteMessage(Integer.parseInt(id));
		
			MainVoicemailActivity.removeMessage(id);
			list.refreshList();
	
		}
		catch  (Exception e) {
			Logger.error("Error deleting voicemail ",e);
		}
	
	
	
	}
}
