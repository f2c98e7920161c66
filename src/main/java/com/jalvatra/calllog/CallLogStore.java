/*
 * Interface to call-log storage: recording a call from a SIP URI, adding, looking up and deleting
 * entries by number or type, and registering listeners.
 */
package com.jalvatra.calllog;

import com.jalvatra.sip.SipUri;

import java.util.Date;

public interface CallLogStore {

	void addListener(CallLogListener listener);

	void removeListener(CallLogListener listener);

	void addCall(SipUri uri, int direction, int duration, Date date);

	void addEntry(CallLogEntry entry);

	CallLogEntry[] getEntriesByNumber(String number);

	CallLogEntry[] getLatestEntries(String number);

	CallLogEntry[] getGroupedEntries(String number);

	CallLogEntry[] findEntries(int type, String name);

	void removeEntry(CallLogEntry entry);
	
	void deleteByNumber(String number);

	void deleteEntries(int type, String number);

}
