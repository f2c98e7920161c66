/*
 * Notification panel for a voicemail push. After inflation it binds the avatar and name views and
 * wires the listen, call and SMS buttons to a PushVoiceMailListener.
 * setNotificationContentFromIntent reads the caller from intent extras, shows the contact name and
 * sends online presence. It then loads the avatar through the base class, keyed by the address
 * extra. setListener must be called before any button is clicked.
 */
package com.dalromex.dbtel.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;

public class PushVoiceMailContent extends PushNotificationContent {

	/**
	 * Assigned only after the base constructor returns, while the layout is inflated inside that
	 * constructor.
	 */
	private Context context;
	private ImageView avatarView;
	private TextView nameView, subtitleView;
	private ImageButton listenButton,callButton, smsButton;
	String login;
	String address;
	
	
	PushVoiceMailListener listener;

	public PushVoiceMailContent(Context context) {
		super(context);
		this.context = context;
	}

	public PushVoiceMailContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PushVoiceMailContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onDetachedFromWindow() {
		// Clears view and listener references on detach; a click or content update afterwards
		// finds them null.
		super.onDetachedFromWindow();

		avatarView = null;
		nameView = null;
		nameView = null;
		
		subtitleView = null;
		listenButton = null;
		callButton = null;
		smsButton = null;
		
		listener = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		avatarView = (ImageView) findViewById(R.id.call_avatar);
		nameView = (TextView) findViewById(R.id.push_voicemail_display_name);
		

		// Each button is optional in the layout, and only the buttons that are found get a
		// handler.
		listenButton = (ImageButton) findViewById(R.id.push_voicemail_listen_btn);
		if(listenButton != null) {
			listenButton.setOnClickListener(new PushVoiceMailListenClickListener(this));
		}
		callButton = (ImageButton) findViewById(R.id.push_voicemail_freecall);
		if(callButton != null) {
			callButton.setOnClickListener(new PushVoiceMailCallClickListener(this));
		}
		
		smsButton = (ImageButton) findViewById(R.id.push_voicemail_freesms);
		if(smsButton != null) {
			smsButton.setOnClickListener(new PushVoiceMailSmsClickListener(this));
		}
	}

	public void setListener(PushVoiceMailListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setNotificationContentFromIntent(Intent intent) {

		// Extras "cl" and "cdn" become login and address; a missing extra leaves the field null.
		login = intent.getStringExtra("cl");
		address = intent.getStringExtra("cdn");

		String displayName = VippieApplication.getContactDisplayName(address);
		// nameView and avatarView are used without null checks, so the layout must contain both
		// views.
		nameView.setText(displayName);

		VippieApplication.getSipManager().getPresenceService().sendOnlinePresence();
		String displayName2 = address;
		// The address, not the login, goes to loadAvatar, which maps it to a profile ID for the
		// thumbnail and to a contact for the cache lookup.
		loadAvatar(avatarView,displayName2);
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_voicemail_content;
	}
}
