/*
 * Caches one row's child views so ContactInfoAdapter looks them up once per inflated row and
 * rebinds them on reuse. The holder lives as the row view's tag, and its adapter reference is
 * fixed at construction.
 */
package com.dalromex.dbtel.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class RowHolder {
	TextView typeLabel;
	TextView numberText;
	ImageView platformIcon;
	LinearLayout freeCallRow;
	LinearLayout freeSmsRow;
	LinearLayout shareRow;
	ImageView shareImage;
	ImageButton freeCallButton;
	ImageButton freeVideoButton;
	ImageButton freeSmsButton;
	ViewSwitcher callRateSwitcher;
	ViewSwitcher smsRateSwitcher;
	TextView callRateText,smsRateText;
	ImageButton intCallButton,intSmsButton,addToFavButton;
	LinearLayout intCallRow,intSmsRow,addToFavRow;
	final ContactInfoAdapter adapter;
	RowHolder(ContactInfoAdapter adapter) {
		this.adapter = adapter;
	}
}
