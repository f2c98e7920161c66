/*
 * Specialises Uri for SIP: the constructors and factories fill the inherited user, host, name and
 * params fields, and getScheme supplies "sip" whenever no scheme was parsed or copied. parse first
 * peels off one extra form, a quoted name right before an address without brackets, and then lets
 * Uri.parse fill the rest of the same instance. getUriStringWithScheme leaves out the display name
 * that getFullUriString keeps.
 */
package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * A SIP address: "Display Name" &lt;sip:user@host;params&gt;. The host may carry a port
 * ("host:5080"); a bare number or user name parses to a URI without host. Numbers that go out to the
 * phone network have the "int" prefix on the user ("int4812345678"), which getNumber() drops.
 */
public class SipUri extends Uri {

	/**
	 * getScheme falls back to this value because the constructors never set the scheme field.
	 */
	public static final String SCHEME = "sip";

	public static final Parcelable.Creator<SipUri> CREATOR = new Parcelable.Creator<SipUri>() {
		@Override
		public SipUri createFromParcel(Parcel parcel) {
			return new SipUri(parcel);
		}

		@Override
		public SipUri[] newArray(int size) {
			return new SipUri[size];
		}
	};

	protected SipUri() {
	}

	protected SipUri(Parcel parcel) {
		super(parcel);
	}

	public SipUri(String user, String domain, String displayName, String params) {
		super(user, domain);
		this.displayName = displayName;
		this.params = params;
	}

	public static SipUri create(String user, String domain, String displayName, String params) {
		return new SipUri(user, domain, displayName, params);
	}

	/**
	 * A URI with no host yet; the host of the account is put in when it is dialled or messaged.
	 */
	public static SipUri create(String user, String displayName) {
		return new SipUri(user, null, displayName, null);
	}

	/**
	 * Takes the forms Uri.parse takes, plus a quoted display name followed by the address without
	 * angle brackets ("\"Name\"sip:user@host"). Null or empty input gives a URI with an empty user.
	 */
	public static SipUri parse(String value) {
		SipUri uri = new SipUri();
		String rest = value == null ? "" : value.trim();
		// This branch handles the quoted form only when there are no brackets; with a '<' present,
		// Uri.parse extracts the name itself. Example: "\"Ann\"sip:ann@host" gives end 4, name
		// "Ann" and rest "sip:ann@host".
		if (rest.startsWith("\"") && rest.indexOf('<') < 0) {
			int end = rest.indexOf('"', 1);
			if (end > 0) {
				String name = rest.substring(1, end);
				uri.displayName = name.length() > 0 ? name : null;
				rest = rest.substring(end + 1).trim();
			}
		}
		// Uri.parse sets displayName only when it finds angle brackets. This branch excluded
		// brackets, so the name taken above survives.
		Uri.parse(rest, uri);
		return uri;
	}

	/**
	 * The parsed address with its display name replaced.
	 */
	public static SipUri withDisplayName(String value, String displayName) {
		SipUri uri = parse(value);
		uri.displayName = displayName;
		return uri;
	}

	/**
	 * A copy of the URI on another host.
	 */
	public static SipUri withDomain(SipUri uri, String domain) {
		// The scheme is copied by hand because the constructor leaves it null. Without the copy, a
		// parsed scheme other than sip would turn back into SCHEME.
		SipUri copy = new SipUri(uri.user, domain, uri.displayName, uri.params);
		copy.scheme = uri.scheme;
		return copy;
	}

	@Override
	public String getScheme() {
		return scheme != null ? scheme : SCHEME;
	}

	public String getDomain() {
		return host;
	}

	public boolean hasNoDomain() {
		return host == null || host.length() == 0;
	}

	/**
	 * The address with its scheme and parameters and no display name: "sip:user@host;params". This
	 * is the form the SIP stack dials and sends messages to.
	 */
	public String getUriStringWithScheme() {
		// Example: user "int48", host "h:5080" and params "transport=tcp" give
		// "sip:int48@h:5080;transport=tcp". With no host the result is "sip:int48".
		StringBuilder sb = new StringBuilder(getScheme()).append(':').append(getAddress());
		if (params != null && params.length() > 0) {
			sb.append(';').append(params);
		}
		return sb.toString();
	}

	/**
	 * A URI holds nothing that must be given back; callers that are done with one may say so.
	 */
	public void release() {
	}

	/**
	 * The full form with the display name, which parse() reads back: "\"Name\" &lt;sip:user@host&gt;".
	 */
	public String getFullUriString() {
		// The result differs from getUriStringWithScheme only when the display name is non-empty,
		// because getScheme here never returns null.
		return toString();
	}
}
