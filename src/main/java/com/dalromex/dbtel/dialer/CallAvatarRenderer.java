/*
 * Renders the only call of the single-call view with the row renderer, loading its avatar straight
 * from the contacts loader instead of a bitmap cache.
 */
package com.dalromex.dbtel.dialer;

import android.content.Context;
import android.view.View;

import com.dalromex.dbtel.R;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.util.Logger;

class CallAvatarRenderer extends CallRowRenderer {
	/**
	 * One holder is kept for the single view, so its view lookups happen only on the first render.
	 */
	private CallRowViewHolder viewHolder = new CallRowViewHolder();
	final CallsListView screen;

	public CallAvatarRenderer(CallsListView s, Context ctx, SipEngine sipClient, SipClient sipAccount) {
		super(ctx, sipClient, sipAccount, null);
		screen = s;
	}

	public void renderSingleCall(CallInfo call, View retView) {
		super.renderRow(call, retView, viewHolder);
	}

	/**
	 * The base is given a null cache, so this override must not call super.loadAvatar.
	 */
	@Override
	protected void loadAvatar(String uri, CallRowViewHolder callViewHolder) {
			try {
				callViewHolder.avatar.setBackgroundDrawable(screen.activity.getResources().getDrawable(R.drawable.avatar_bg_circle));

				screen.contactsLoader.loadImage(uri, null, callViewHolder.avatar, screen.activity, screen.handler);
			} catch (Exception ex) {
				Logger.error("ContentViewCallsList error loading avatar: " + ex);
			}
	}
}
