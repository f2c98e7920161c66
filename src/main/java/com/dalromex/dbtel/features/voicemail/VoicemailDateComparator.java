/*
 * Orders voicemail entries newest first for the list adapter's sort, reading each entry's
 * messageStart through the adapter's parseDate.
 */
package com.dalromex.dbtel.features.voicemail;

import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

class VoicemailDateComparator implements Comparator {

	final VoicemailListAdapter adapter;

	VoicemailDateComparator(VoicemailListAdapter voicemailListAdapter) {
		this.adapter = voicemailListAdapter;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareDates((VoicemailEntry) first, (VoicemailEntry) second);
	}

	public int compareDates(VoicemailEntry first, VoicemailEntry second) {
		// Unparseable dates yield 0, so neither argument sorts ahead of the other.
		int result = 0;
		try {
			// Both dates go through the adapter's overridable parseDate, so the list sorts by
			// whatever format that method reads; if the first date fails to parse, the second is
			// never parsed.
			Date d1 = adapter.parseDate(first.messageStart);
			Date d2 = adapter.parseDate(second.messageStart);
			// Equal dates give 0; later dates sort first.
			result = d2.compareTo(d1);
		} catch (ParseException e) {
			Logger.error("VoicemailListAdapter error during compare: parsing date error ", e);
		}
		return result;
	}
}
