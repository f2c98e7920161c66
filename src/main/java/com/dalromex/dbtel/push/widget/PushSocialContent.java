/*
 * Notification panel for a social push. Once inflated, it binds its name and info text views and
 * wires the call, video-call and SMS buttons, which pass the stored login and address to a
 * PushSocialListener. setNotificationContentFromIntent reads the caller from intent extras, shows
 * the contact's display name with a platform icon at its end, and sends online presence.
 * setListener must be called before any button is clicked. Views and the listener are cleared when
 * the panel leaves the window.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.push.PushPlatforms;

public class PushSocialContent extends PushNotificationContent {

	/**
	 * Assigned only after the base constructor returns, so it is still null while the base
	 * constructor inflates the layout.
	 */
	private Context context;
	
	private TextView nameView, infoView;
	private LinearLayout actionsView;
	private ImageButton callButton, videoCallButton, smsButton;

	/**
	 * login and address are package-visible so the separate click handler classes can read them at
	 * click time.
	 */
	String login;
	String address;
	
	
	PushSocialListener listener;

	public PushSocialContent(Context context) {
		super(context);
		this.context = context;
	}

	public PushSocialContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PushSocialContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onDetachedFromWindow() {
		// Drops the references to child views and the listener. A click or a
		// setNotificationContentFromIntent call after this finds them null.
		super.onDetachedFromWindow();

		nameView = null;
		infoView = null;
		
		actionsView = null;
		callButton = null;
		videoCallButton = null;
		smsButton = null;
		
		listener = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		nameView = (TextView) findViewById(R.id.push_call_info_display_name);
		infoView = (TextView) findViewById(R.id.push_social_info_text);
		
		// The info text is a format string filled with the app name; this step is skipped when the
		// layout has no such view.
		if(infoView != null) {
			String message = context.getString(R.string.push_notification_social_text);
			message = String.format(message, context.getString(R.string.app_name));
			infoView.setText(message);
		}
		
		actionsView = (LinearLayout) findViewById(R.id.push_social_info_actions);
		
		callButton = (ImageButton) findViewById(R.id.push_social_vippie_call);
		// Each button is optional in the layout, and only the buttons that are found get a
		// handler.
		if(callButton != null) {
			callButton.setOnClickListener(new PushSocialCallClickListener(this));
		}
		
		videoCallButton = (ImageButton) findViewById(R.id.push_social_vippie_video_call);
		if(videoCallButton != null) {
			videoCallButton.setOnClickListener(new PushSocialVideoCallClickListener(this));
		}
		
		smsButton = (ImageButton) findViewById(R.id.push_social_vippie_freesms);
		if(smsButton != null) {
			smsButton.setOnClickListener(new PushSocialSmsClickListener(this));
		}
	}

	public void setListener(PushSocialListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setNotificationContentFromIntent(Intent intent) {

		// Extras "cl" and "cdn" become login and address; a missing extra leaves the field null,
		// and the click handlers pass it on unchanged.
		login = intent.getStringExtra("cl");
		address = intent.getStringExtra("cdn");

		String displayName = VippieApplication.getContactDisplayName(address);
		// nameView is not null-checked, so the layout must contain push_call_info_display_name.
		nameView.setText(displayName);

		String platformType = intent.getStringExtra("os");
		// The icon goes in the end compound-drawable slot. An unknown platform maps to 0, which
		// sets no drawable there.
		nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, getPlatformIcon(PushPlatforms.getPlatformType(platformType)), 0);

		VippieApplication.getSipManager().getPresenceService().sendOnlinePresence();
	}

	/**
	 * Maps a platform code to a drawable: 0 android, 1 iphone, 2 bb, 3 symbian, 4 pc. For example,
	 * 1 gives platform_iphone and 7 gives 0.
	 */
	private int getPlatformIcon(int platformType) {

		int res;
		switch (platformType) {

			case 0:
				res = R.drawable.platform_android;
				break;
			case 1:
				res = R.drawable.platform_iphone;
				break;
			case 2:
				res = R.drawable.platform_bb;
				break;
			case 3:
				res = R.drawable.platform_symbian;
				break;
			case 4:
				res = R.drawable.platform_pc;
				break;
			default:
				res = 0;
				break;
		}

		return res;
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_social_content;
	}
}
