/*
 * Builds the parallel label and URI arrays that the number chooser shows for one contact, and
 * offers static helpers that count or pick matching numbers. A number matches a type mask only
 * when the lowest bit of the mask is set and its type appears in the phone type table; loadLabels,
 * countMatching and findFirstMatch all use this rule, so their results agree.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;

import com.dalromex.dbtel.R;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactNumber;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberLabels {
	private static final int[] XMPP_TYPES = { 5 };
	private static final int[] PHONE_TYPES = new int[] { 1, 2, 3, 4, -1, 6 };
	
	private String[] labels;
	private Uri[] uris;
	
	public Uri[] getUris() {
		return uris;
	}
	
	public String[] getLabels() {
		return labels;
	}
	
	/**
	 * Example: mask 1 with type 3 matches, while mask 2 matches no type, since only the lowest bit
	 * is tested.
	 */
	private static boolean isTypeInMask(int mask, int type) {
		if ((mask & 1) != 0 && containsValue(PHONE_TYPES, type)) {
			return true;
		}
		
		return false;
	}
	
	private static boolean containsValue(int[] table, int value) {
		boolean available = false;
		
		for (int item : table) {
			if (item == value) {
				available = true;
				break;
			}
		}
		
		return available;
	}
	
	/**
	 * Labels and URIs are appended together, so index i in getLabels describes the URI at index i
	 * in getUris; each call replaces both arrays.
	 */
	public void loadLabels(Context context, Contact contact, int typeMask) {
		List<String> entries = new ArrayList<String>(10);
		List<Uri> uris = new ArrayList<Uri>(10);
		
		for (ContactNumber number : (List<ContactNumber>) contact.getNumbers()) {
			if (isTypeInMask(typeMask, number.getType())) {
				String label = context.getResources().getString(getPhoneTypeResId(number.getType()));
				Uri uri = number.getUri();
				uris.add(uri);
				
				// A label equal to "SIP:" is shown as "Call for free", without the address.
				if (label.equals("SIP:")) {
					entries.add("Call for free");
				} else {
					entries.add(label + " " + uri.toDisplayString());
				}
				
				Logger.debug("Dodany label: " + label);
			}
		}
		
		this.uris = new Uri[uris.size()];
		uris.toArray(this.uris);
		
		labels = new String[entries.size()];
		entries.toArray(labels);
	}
	
	public static int getPhoneTypeResId(int type) {
		switch (type) {
		case 3:
			return R.string.phone_type_mobile;
			
		case 2:
			return R.string.phone_type_home;
			
		case 4:
			return R.string.phone_type_work;
			
		case 5:
			return R.string.phone_type_xmpp;
			
		case 1:
			return R.string.phone_type_sip_uri;
			
		default:
			return R.string.phone_type_other;
		}
	}
	
	public static int countMatching(Contact contact, int typeMask) {
		int count = 0;
		
		for (ContactNumber number : (List<ContactNumber>) contact.getNumbers()) {
			if (isTypeInMask(typeMask, number.getType())) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Unlike countMatching, this skips type 1 numbers, so a contact whose only match is type 1
	 * yields null.
	 */
	public static Uri findFirstMatch(Contact contact, int typeMask) {
		for (ContactNumber number : (List<ContactNumber>) contact.getNumbers()) {
			int type = number.getType();
			
			if (isTypeInMask(typeMask, type) && type != 1) {
				return number.getUri();
			}
		}
		
		return null;
	}
}
