/*
 * Pairs a URI with an integer type, building the URI from a string according to that type. Two
 * numbers are equal only when both the type and the URI match.
 */
package com.jalvatra.contacts;

import com.dalromex.dbtel.service.xmpp.XmppUri;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

public class ContactNumber {

	Uri uri;
	int type;

	ContactNumber(String number, int type) {
		this(createUri(number, type), type);
	}

	public ContactNumber(Uri uri, int type) {
		this.uri = uri;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Uri getUri() {
		return uri;
	}

	/**
	 * Type 5 is parsed as an XMPP URI; every other type, including -1, is parsed as a SIP URI.
	 */
	private static final Uri createUri(String number, int type) {
		switch (type) {
			case 1:
				return SipUri.parse("" + number);
			case 5:
				return XmppUri.parse(number);
			default:
				return SipUri.parse("" + number);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContactNumber)) {
			return false;
		}
		if (o != this) {
			ContactNumber other = (ContactNumber) o;
			if (other.type != this.type || !other.uri.equals(this.uri))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses only the URI, which stays consistent with equals because equal numbers always share
		// a URI.
		return uri.hashCode();
	}

	/**
	 * Types 1 and 5 are not in this list, so numbers of those types report as not callable.
	 */
	public boolean isCallable() {
		return type == 2 || type == 3 
				|| type == -1 || type == 4;
	}

}
