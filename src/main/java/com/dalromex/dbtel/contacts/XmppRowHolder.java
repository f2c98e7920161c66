/*
 * Caches the child views of one XMPP contact row in the row's tag.
 */
package com.dalromex.dbtel.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class XmppRowHolder {
	public TextView nameView;
	public TextView presenceView;
	public ImageView avatar;
	public ImageView statusIcon;
}
