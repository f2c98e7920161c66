/*
 * Holds the highlight color for matched search text in contact names, read from app resources
 * through a context.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;

import com.dalromex.dbtel.R;

class ContactColors {
	private static boolean initialized;
	static int textColorSel;

	static void loadResources(Context context) {
		if (!initialized) {
			textColorSel = context.getResources().getColor(
					R.color.contact_list_text_sel);
		}
	}
}
