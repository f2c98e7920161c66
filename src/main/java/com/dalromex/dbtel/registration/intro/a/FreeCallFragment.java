/*
 * Shows an intro screen whose text names the app and whose three buttons post to Twitter, post to
 * Facebook, or close the intro. Views are looked up when the layout is inflated. The text and
 * click listeners are set only once the host activity exists, so the listeners can use the
 * tellFriend helper built from that activity.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedFragment;
import com.dalromex.dbtel.features.tellfriend.TellFriendMessages;
import com.jalvatra.util.Logger;

public class FreeCallFragment extends TrackedFragment {
	
	private TextView infoText;
	private ImageButton tweetButton, faceButton;
	private Activity activity;
	private LinearLayout skipButton;
	
	/**
	 * Package-visible so the invite and share listeners can call it. It stays null when
	 * getActivity returns null.
	 */
	TellFriendMessages tellFriend = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_free_call, container, false);
		
		tweetButton = (ImageButton) v.findViewById(R.id.tweet);
		faceButton = (ImageButton) v.findViewById(R.id.face);
		skipButton = (LinearLayout) v.findViewById(R.id.skip);
		infoText = (TextView) v.findViewById(R.id.info_text);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.error("Fragment call activity created");
		activity = getActivity();
		if(activity != null) {
			tellFriend = new TellFriendMessages(activity);
		}
		// setup UI
		infoText.setText(Html.fromHtml(
				String.format(activity.getString(
				R.string.intro_free_calls),
				activity.getString(R.string.app_name))));
		// Listeners are attached after tellFriend is created, because their clicks dereference it.
		setupClickListeners();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setupClickListeners() {
		tweetButton.setOnClickListener(new FreeCallInviteListener(this));
		faceButton.setOnClickListener(new FreeCallShareListener(this));
		skipButton.setOnClickListener(new FreeCallSkipListener(this));
	}
}
