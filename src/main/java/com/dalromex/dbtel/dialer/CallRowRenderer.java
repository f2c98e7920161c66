/*
 * Fills one call row with status text, display name, avatar and action buttons, in that order.
 * Each view is looked up once and kept in the row's holder, so recycled rows skip findViewById.
 * Avatars come from the given bitmap cache, and buttons come from a CallActionDispatcher made per
 * holder.
 */
package com.dalromex.dbtel.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.MemoryBitmapCache;
import com.dalromex.dbtel.features.profile.MyProfileActivity;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.util.Logger;

class CallRowRenderer {
	private Context context;
	private MemoryBitmapCache imageCache;
	private SipEngine sipClient;
	private SipClient sipAccount;

	public CallRowRenderer(Context ctx, SipEngine sipClient, SipClient sipAccount, MemoryBitmapCache imageCache) {
		context = ctx;
		this.imageCache = imageCache;
		this.sipClient = sipClient;
		this.sipAccount = sipAccount;
	}

	public void renderRow(CallInfo call, View retView, CallRowViewHolder view) {
		renderStatus(call, retView, view);
		renderUri(call, retView, view);
		renderAvatar(call, retView, view);
		renderActions(call, retView, view);
	}

	public void renderStatus(CallInfo call, View retView, CallRowViewHolder view) {
		if (view.statusText == null) {
			view.statusText = (TextView) retView.findViewById(R.id.call_status);
		}

		// States 3, 1 and 2 map to ringing, incoming and dialing text; any other state apart from
		// 5 only logs and leaves the previous text in place, which a recycled row may still show.
		switch (call.getState()) {
		case 3:
			view.statusText.setText(R.string.call_state_ringing);
			break;
		case 1:
			view.statusText.setText(R.string.call_state_incoming);
			break;
		case 2:
			view.statusText.setText(R.string.call_state_dialing);
			break;
		case 5:
			// A positive error code marks the ended call as failed; zero or negative shows it as
			// disconnected.
			if (call.getErrorCode() > 0) {
				view.statusText.setText(R.string.call_state_failed);
			} else {
				view.statusText.setText(R.string.call_state_disconnected);
			}
			break;
		default:
			Logger.error("ContentViewCallsList updateCallStatus: unsupported status: " + call);
			break;
		}
	}

	public void renderUri(CallInfo call, View retView, CallRowViewHolder view) {
		if (view.uriText == null) {
			view.uriText = (TextView) retView.findViewById(R.id.call_uri);
		}

		view.uriText.setText(VippieApplication.getContactDisplayName(call.getUri().getUser()));
	}

	public void renderAvatar(CallInfo call, View retView, CallRowViewHolder view) {
		if (view.avatar == null) {
			view.avatar = (ImageView) retView.findViewById(R.id.call_avatar);
		}

		loadAvatar(call.getUri().getUser(), view);
	}

	protected void loadAvatar(String uri, CallRowViewHolder view) {
		// The placeholder is set first so a recycled row never keeps another caller's avatar when
		// the cache misses.
		view.avatar.setImageResource(R.drawable.calling_unknown_image);

		Bitmap avatarBitmap = imageCache.getBitmap(uri);

		if (avatarBitmap != null) {
			// A hit is cropped to a circle and the background cleared to transparent; a miss keeps
			// the placeholder on the circle background.
			avatarBitmap = MyProfileActivity.makeCircularBitmap(avatarBitmap);
			view.avatar.setImageBitmap(avatarBitmap);
			view.avatar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		} else {
			view.avatar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.avatar_bg_circle));

		}

	}

	public void renderActions(CallInfo call, View retView, CallRowViewHolder view) {
		// The dispatcher is bound to the row view it was created for and reused for every later
		// call shown in that row.
		if (view.actions == null) {
			view.actions = new CallActionDispatcher(retView, sipClient, sipAccount);
		}

		view.actions.updateActions(call);
	}
}
