/*
 * Holds the six views of one conversation row; MessageThreadsAdapter.getView stores it in the
 * row's tag so the row can be reused.
 */
package com.dalromex.dbtel.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

class ThreadRowHolder {
	public ImageView avatarImage;
	public ImageView avatarStatusIcon;
	public TextView addressText;
	public TextView thumbnailText;
	public TextView dateText;
	public ImageView externalIcon;
}
