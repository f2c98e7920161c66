/*
 * Holds an address as five independent strings and converts between them and text. parse splits a
 * string into the fields, getAddress and toString join them back, and the Parcel constructor and
 * writeToParcel carry the fields in one fixed order. Equality and hashing use getAddress alone, so
 * two URIs that differ only in scheme, name or params are equal. Subclasses reuse parse by passing
 * their own empty instance as the target.
 */
package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address of the form "Display Name" &lt;scheme:user@host;params&gt;, where every part but the
 * user may be absent. Subclasses fix the scheme (SipUri, XmppUri).
 */
public class Uri implements Parcelable {

	public static final Parcelable.Creator<Uri> CREATOR = new Parcelable.Creator<Uri>() {
		@Override
		public Uri createFromParcel(Parcel parcel) {
			return new Uri(parcel);
		}

		@Override
		public Uri[] newArray(int size) {
			return new Uri[size];
		}
	};

	/** Prefix of numbers that go out to the phone network. */
	private static final String NUMBER_PREFIX = "int";

	/**
	 * Any of the five fields may be null. They are written to a Parcel and read back in the order
	 * declared here.
	 */
	protected String scheme;
	protected String user;
	protected String host;
	protected String displayName;
	protected String params;

	protected Uri() {
	}

	protected Uri(Parcel parcel) {
		scheme = parcel.readString();
		user = parcel.readString();
		host = parcel.readString();
		displayName = parcel.readString();
		params = parcel.readString();
	}

	public Uri(String user, String host) {
		this.user = user;
		this.host = host;
	}

	/**
	 * A new empty instance of the given class through its no-argument constructor, or null when it
	 * has none that can be called.
	 */
	public static Uri newInstance(Class<? extends Uri> type) {
		try {
			java.lang.reflect.Constructor<? extends Uri> constructor = type.getDeclaredConstructor();
			// setAccessible is needed because the no-argument constructors here and in SipUri are
			// protected. Any failure, such as a class with no such constructor, is logged at debug
			// level and returns null.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			Logger.debug("Uri: no instance of " + type + ": " + e);
			return null;
		}
	}

	public static Uri parse(String value) {
		return parse(value, new Uri());
	}

	/**
	 * Fills target from value and returns it. Takes a bare user or number, user@host, scheme:user@host
	 * with ";params", and any of these in angle brackets after a display name, quoted or not.
	 */
	public static Uri parse(String value, Uri target) {
		String rest = value == null ? "" : value.trim();
		int open = rest.indexOf('<');
		int close = rest.lastIndexOf('>');
		// Brackets count only when a '>' follows the first '<'. The text before the '<' becomes
		// the name, with one pair of enclosing quotes stripped. Example: "\"Bob\" <sip:b@h>" gives
		// name "Bob" and rest "sip:b@h".
		if (open >= 0 && close > open) {
			String name = rest.substring(0, open).trim();
			if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
				name = name.substring(1, name.length() - 1);
			}
			target.displayName = name.length() > 0 ? name : null;
			rest = rest.substring(open + 1, close).trim();
		}
		int semicolon = rest.indexOf(';');
		if (semicolon >= 0) {
			target.params = rest.substring(semicolon + 1);
			rest = rest.substring(0, semicolon);
		}
		int colon = rest.indexOf(':');
		int at = rest.indexOf('@');
		// A colon is taken as the scheme separator only when it is not the first character and
		// comes before any '@'. In "b@h:5080" the colon follows the '@', so ":5080" stays in the
		// host. In "sip:b@h" the scheme is "sip".
		if (colon > 0 && (at < 0 || colon < at)) {
			target.scheme = rest.substring(0, colon);
			rest = rest.substring(colon + 1);
			at = rest.indexOf('@');
		}
		if (at >= 0) {
			target.user = rest.substring(0, at);
			target.host = rest.substring(at + 1);
		} else {
			// Without an '@', the whole remainder becomes the user, so a bare number parses to a
			// URI with no host.
			target.user = rest;
		}
		return target;
	}

	public String getScheme() {
		return scheme;
	}

	public String getUser() {
		return user;
	}

	public String getUserName() {
		return user;
	}

	public String getLogin() {
		return user;
	}

	/**
	 * The user part without the phone-network prefix, which comes before a number only ("intern"
	 * is a user name).
	 */
	public String getNumber() {
		// The character after the prefix must be a digit or '+'. So "int+4812" returns "+4812",
		// while "int" alone fails the length test and comes back whole.
		if (user != null && user.startsWith(NUMBER_PREFIX) && user.length() > NUMBER_PREFIX.length()
				&& (Character.isDigit(user.charAt(NUMBER_PREFIX.length())) || user.charAt(NUMBER_PREFIX.length()) == '+')) {
			return user.substring(NUMBER_PREFIX.length());
		}
		return user;
	}

	public String getHost() {
		return host;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getParams() {
		return params;
	}

	/**
	 * user@host, or the user alone when there is no host.
	 */
	public String getAddress() {
		if (host == null || host.length() == 0) {
			return user;
		}
		return user + "@" + host;
	}

	public String toDisplayString() {
		return getAddress();
	}

	public String toNumberString() {
		return getNumber();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String scheme = getScheme();
		if (scheme != null) {
			sb.append(scheme).append(':');
		}
		sb.append(getAddress());
		if (params != null && params.length() > 0) {
			sb.append(';').append(params);
		}
		if (displayName != null && displayName.length() > 0) {
			// The name goes in quotes and the address in angle brackets, the form parse reads
			// back. A plain Uri with a null scheme simply leaves out the "scheme:" part.
			return "\"" + displayName + "\" <" + sb + ">";
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Uri)) {
			return false;
		}
		String mine = getAddress();
		String theirs = ((Uri) o).getAddress();
		return mine == null ? theirs == null : mine.equals(theirs);
	}

	@Override
	public int hashCode() {
		String address = getAddress();
		return address == null ? 0 : address.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(scheme);
		parcel.writeString(user);
		parcel.writeString(host);
		parcel.writeString(displayName);
		parcel.writeString(params);
	}
}
