package com.dalromex.dbtel.features.tellfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;

/**
 * Invite-friends screen: shows the invitation and sends it by SMS or e-mail, or shares it on
 * Facebook or Twitter.
 */
public class TellFriendActivity extends BaseActivity implements View.OnClickListener {

	private TellFriendMessages messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tell_friend);
		messages = new TellFriendMessages(this);

		((TextView) findViewById(R.id.tell_friend_text)).setText(TellFriendMessages.getShareMessage(this));
		findViewById(R.id.tell_friend_sms).setOnClickListener(this);
		findViewById(R.id.tell_friend_email).setOnClickListener(this);
		findViewById(R.id.tell_friend_facebook).setOnClickListener(this);
		findViewById(R.id.tell_friend_twitter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tell_friend_sms) {
			messages.sendSms("");
		} else if (id == R.id.tell_friend_email) {
			messages.sendEmail("");
		} else if (id == R.id.tell_friend_facebook) {
			messages.shareOnFacebook();
		} else if (id == R.id.tell_friend_twitter) {
			messages.shareOnTwitter();
		}
	}
}
