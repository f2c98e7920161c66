/*
 * Holds one row's lazily looked-up views and its action dispatcher.
 */
package com.dalromex.dbtel.dialer;

import android.widget.ImageView;
import android.widget.TextView;

class CallRowViewHolder {
	public TextView statusText;
	public TextView uriText;
	public ImageView avatar;
	public CallActionDispatcher actions;
}
