/*
 * SIP presence callback for the contacts screen. Presence changes and clears only end the busy
 * state, while a presence note is read as an avatar last-change stamp and compared with the one
 * the avatar manager holds for that user. When the two differ and the note is not empty, an avatar
 * check is scheduled.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

class PresenceListener implements SipEventCallback {
	final ContactsActivity activity;

	PresenceListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPresenceChanged(SipUri contact, int online, String status) {
		activity.setBusy(false);
	}

	@Override
	public void onPresencesCleared() {
		activity.setBusy(false);
	}

	@Override
	public void onPresenceNoteChanged(SipUri contact, String payload) {
		updateAlcIfChanged(contact, payload);
	}
	
	private void updateAlcIfChanged(final SipUri contact, String payload) {
		String alc = payload;
		
		try {
			AvatarManager avatarManager = VippieApplication.getSipManager().getAvatarManager();
			String lastAlc = avatarManager.getLastChange(contact.getUser());

			// compare both timestamps with the same date/time separator
			alc = alc.replace("T", " ");
			lastAlc = lastAlc.replace("T", " ");
			Logger.debug("ContactsActivity: onPresenceHasAlc: alc from note is " + alc + "last alc is " + lastAlc);

			// An empty note never triggers a check, even when a stamp is stored.
			boolean avatarUpdateRequired = (!lastAlc.equals(alc) && !alc.equals(""));

			if (avatarUpdateRequired) {
				Logger.debug("ContactsActivity: onPresenceHasAlc: check for new avatars");
				avatarManager.scheduleCheck();
			} else {
				Logger.debug("ContactsActivity: onPresenceHasAlc: check for new avatars not needed");
			}
		} catch (Exception e) {
			// Errors from the manager lookup or the comparison are only logged, so a presence note
			// never throws back into the SIP callback.
			Logger.error("ContactsActivity: onPresenceHasAlc: error with alc= " + alc + " ", e);
		}
	}
}
