/*
 * Character span of a search match inside a displayed name: start is inclusive and end is
 * exclusive.
 */
package com.dalromex.dbtel.contacts;

class MatchRange {
	final ContactsListAdapter owner;
	int start;
	int end;

	public MatchRange(ContactsListAdapter owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
}
