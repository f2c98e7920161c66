/*
 * Shows a two-button dialog built from resources during construction: accept calls
 * initProximityHelper on the owning activity through VideoAcceptListener, and reject only
 * dismisses, as does accept afterwards.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.ui.BaseDialog;
import com.jalvatra.sip.CallInfo;

public class RemoteVideoOfferDialog extends BaseDialog {

	
	/**
	 * VideoAcceptListener casts this to NewCallingActivity, so passing any other activity makes
	 * the accept button throw ClassCastException.
	 */
	Activity activity;
	CallInfo callManager;

	public RemoteVideoOfferDialog(final Activity activity, CallInfo callManager) {
		super(activity);

		this.activity = activity;
		this.callManager = callManager;
		// Runs in the constructor, so the title, layout and both listeners exist before the caller
		// shows the dialog.
		setupViews();
	}

	private void setupViews() {
		setTitleResource(R.string.remote_video_offer_title_text);

		View contentView = setContentLayout(R.layout.new_calling_video_offer_dialog);

		ImageButton accept = (ImageButton) contentView.findViewById(R.id.remote_video_offer_video_accept);
		accept.setOnClickListener(createAcceptListener());
		ImageButton reject = (ImageButton) contentView.findViewById(R.id.remote_video_offer_video_reject);
		reject.setOnClickListener(createRejectListener());

		ImageView avatarView = (ImageView) contentView.findViewById(R.id.remote_video_offer_call_avatar);
	}

	private View.OnClickListener createAcceptListener() {
		return new VideoAcceptListener(this);
	}

	private View.OnClickListener createRejectListener() {
		return new VideoRejectListener(this);
	}

}
