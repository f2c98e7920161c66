/*
 * Notification body for call pushes. After inflation it finds its views and wires the call, video
 * call and free SMS buttons to listeners built with this view. setNotificationContentFromIntent
 * then reads the caller from the intent extras and shows the contact name for the country-prefixed
 * number. For an incoming call it hides the actions and stops ringing; otherwise it shows them and
 * plays the SMS ringtone. Views are dropped on detach, so content must be set between inflation
 * and detachment.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.push.PushCallTypes;
import com.dalromex.dbtel.sip.SipServersManager;

public class PushCallInfoContent extends PushNotificationContent {

	private ImageView avatarView;
	private TextView displayNameView;
	private ImageView callImageView;
	private TextView secondaryText;

	private LinearLayout actionsLayout;
	private ImageButton callButton;
	private ImageButton videoCallButton;
	private ImageButton freeSmsButton;

	/**
	 * Package-private so classes in this package, such as the click listeners built with this, can
	 * reach the listener and the caller fields.
	 */
	PushSocialListener listener;
	String callerLogin;
	String callerDisplayName;
	private String callerId;
	private Context context;

	public PushCallInfoContent(Context _context) {
		super(_context);
		this.context = _context;
	}

	public PushCallInfoContent(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		this.context = _context;
	}

	public PushCallInfoContent(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);
		this.context = _context;
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_call_info_content;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();



		this.avatarView = (ImageView) findViewById(R.id.call_avatar);
		this.displayNameView = (TextView) findViewById(R.id.push_call_info_display_name);
		this.callImageView = (ImageView) findViewById(R.id.push_call_info_call_image);

		this.actionsLayout = (LinearLayout) findViewById(R.id.push_missied_call_info_actions);
		this.callButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_call);

		// Each button is optional in the layout; a missing one simply gets no listener.
		if (callButton != null) {
			this.callButton.setOnClickListener(new PushCallInfoFirstClickListener(this));
		}

		this.videoCallButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_video_call);
		if (videoCallButton != null) {
			this.videoCallButton.setOnClickListener(new PushCallInfoSecondClickListener(this));
		}

		this.freeSmsButton = (ImageButton) findViewById(R.id.push_missied_call_vippie_freesms);
		if (freeSmsButton != null) {
			this.freeSmsButton.setOnClickListener(new PushCallInfoThirdClickListener(this));
		}

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// After detach the views are null, so setNotificationContentFromIntent must not be called
		// again.
		this.listener = null;
		this.actionsLayout = null;
		this.displayNameView = null;
		this.callImageView = null;
		this.secondaryText = null;
		this.callButton = null;
		this.videoCallButton = null;
		this.freeSmsButton = null;
		this.avatarView = null;
	}

	public void setListener(PushSocialListener listener) {
		this.listener = listener;
	}

	@Override
	public void setNotificationContentFromIntent(Intent intent) {

		String pushKey = PushCallTypes.getPushKey(intent);
		this.callerLogin = PushCallTypes.getCallerLogin(intent);
		this.callerId = PushCallTypes.getCallerId(intent);
		this.callerDisplayName = PushCallTypes.getCallerDisplayName(intent);
		
		// The raw name from the intent is kept for the avatar lookup, while the shown text uses
		// the country-prefixed form.
		String oldCallerDisplayName = callerDisplayName;
		
		this.callerDisplayName = SipServersManager.withCountryPrefix(this.callerDisplayName);


		String displayName = VippieApplication.getContactDisplayName(callerDisplayName);
		displayNameView.setText(displayName);

		// For "ic" the actions are hidden and ringing stops; for "mc", null or any other key the
		// actions show and the SMS ringtone plays.
		if (PushCallTypes.isIncomingCall(pushKey)) {
			actionsLayout.setVisibility(View.GONE);
			VippieApplication.getSipManager().getAudioPlayer().stopRinging(null);
		} else {
			VippieApplication.getSipManager().getAudioPlayer().playSmsRingtone();
			actionsLayout.setVisibility(View.VISIBLE);
		}

		loadAvatar(avatarView, oldCallerDisplayName);
	}

}
