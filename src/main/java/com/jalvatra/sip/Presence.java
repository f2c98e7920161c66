/*
 * Holds one contact's presence as plain mutable fields and works out from the status whether the
 * contact can be reached. ONLINE, AWAY and PUSH count as available, while OFFLINE and any other
 * value do not; that single test drives both getState and the status icon. A new instance starts
 * OFFLINE, with null text and note.
 */
package com.jalvatra.sip;

import com.dalromex.dbtel.R;

/**
 * The presence of one contact: its status (2 online, 3 offline, 4 away, 6 reachable through
 * push), the status text the contact published, and a note carried along with it (the time of
 * the contact's last avatar change).
 */
public class Presence {

	public static final int ONLINE = 2;
	public static final int OFFLINE = 3;
	public static final int AWAY = 4;
	public static final int PUSH = 6;

	/**
	 * Starting at OFFLINE makes an unset presence read as unavailable.
	 */
	private int status = OFFLINE;
	private String statusText;
	private String note;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The status text the contact published.
	 */
	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * The note carried with the status.
	 */
	public String getPresenceNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * A presence is kept current by the NOTIFYs of the subscribed contact list, so there is
	 * nothing to fetch for a single contact.
	 */
	public void refresh() {
	}

	/**
	 * 1 while the contact can take a call or message (online, away or reachable through push),
	 * otherwise 0.
	 */
	public int getState() {
		return isAvailable() ? 1 : 0;
	}

	/**
	 * The status dot shown beside the contact.
	 */
	public int getIconResource() {
		return isAvailable() ? R.drawable.ic_status_green : R.drawable.ic_status_gray;
	}

	/**
	 * Any value other than 2, 4 or 6 gives false, for example 3 or an undefined 5.
	 */
	private boolean isAvailable() {
		return status == ONLINE || status == AWAY || status == PUSH;
	}

	@Override
	public String toString() {
		return "status:" + status + " text:" + statusText + " note:" + note;
	}
}
