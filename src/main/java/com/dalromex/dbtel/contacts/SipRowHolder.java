/*
 * Caches the child views of one SIP contact row in the row's tag, so a reused row skips repeated
 * view lookups.
 */
package com.dalromex.dbtel.contacts;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class SipRowHolder{
	public ImageView avatar;
	public ImageView statusIcon;
	public TextView nameView;
	public TextView numberView;
	public ImageView imIcon;
	public TextView presenceView;
	public ImageView actionsIcon;
	public FrameLayout actionsClickable;
}
