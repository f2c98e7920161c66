/*
 * Holds static short labels for phone types and the search highlight color, all read from app
 * resources through a context. ContactsListAdapter calls loadResources at the start of each row
 * binding, before bindName reads textColorSel for name highlights.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;

import com.dalromex.dbtel.R;

class ContactLabels {
	private static boolean initialized;
	static int textColorSel;
	private static String sipLabel;
	private static String mobileLabel;
	private static String homeLabel;
	private static String workLabel;
	private static String otherLabel;

	static void loadResources(Context context) {
		if (!initialized) {
			textColorSel = context.getResources().getColor(
					R.color.contact_list_text_sel);
			sipLabel = context
					.getString(R.string.phone_type_sip_uri_short);
			mobileLabel = context.getString(R.string.phone_type_mobile_short);
			homeLabel = context.getString(R.string.phone_type_home_short);
			workLabel = context.getString(R.string.phone_type_work_short);
			otherLabel = context.getString(R.string.phone_type_other_short);
		}
	}
}
