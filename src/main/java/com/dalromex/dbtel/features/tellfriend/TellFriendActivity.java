/*
 * Builds the invite screen, sends the invitation through TellFriendMessages when a share button is
 * tapped, and keeps the "recommended by" row in step with RecommendationProvider. The activity is
 * the provider's listener, so onRecommendation, onValueSet and onError come back from it. Those
 * callbacks go through runOnUiThread, so they may arrive on any thread. Once a recommender is
 * known, whether fetched or just submitted, the input field and its button are disabled.
 */
package com.dalromex.dbtel.features.tellfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.features.recommend.RecommendCallback;
import com.dalromex.dbtel.features.recommend.RecommendationProvider;

/**
 * Invite-friends screen: shows the invitation and sends it by SMS or e-mail, or shares it on
 * Facebook or Twitter; shows who recommended the app to the user, or lets the user name him.
 */
public class TellFriendActivity extends BaseActivity implements View.OnClickListener, RecommendCallback {

	private TellFriendMessages messages;
	private RecommendationProvider recommendations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tell_friend);
		// Created before the click listeners are set, since onClick relies on it.
		messages = new TellFriendMessages(this);

		((TextView) findViewById(R.id.tell_friend_text)).setText(TellFriendMessages.getShareMessage(this));
		findViewById(R.id.tell_friend_sms).setOnClickListener(this);
		findViewById(R.id.tell_friend_email).setOnClickListener(this);
		findViewById(R.id.tell_friend_facebook).setOnClickListener(this);
		findViewById(R.id.tell_friend_twitter).setOnClickListener(this);
		findViewById(R.id.tell_friend_recommended_ok).setOnClickListener(this);

		recommendations = new RecommendationProvider();
		// The listener is set before the fetch starts so that even a quick reply from the provider
		// reaches this activity.
		recommendations.setListener(this);
		recommendations.fetchRecommendations();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tell_friend_sms) {
			// An empty number opens the SMS app with no recipient; the empty address for e-mail
			// below works the same way.
			messages.sendSms("");
		} else if (id == R.id.tell_friend_email) {
			messages.sendEmail("");
		} else if (id == R.id.tell_friend_facebook) {
			messages.shareOnFacebook();
		} else if (id == R.id.tell_friend_twitter) {
			messages.shareOnTwitter();
		} else if (id == R.id.tell_friend_recommended_ok) {
			// The typed text is trimmed and passed on even when empty; no check is made here.
			recommendations.submitPhoneNumber(((EditText) findViewById(R.id.tell_friend_recommended_by)).getText()
					.toString().trim());
		}
	}

	/** The recommender the server knows (type "pn" or "un", and the number or user name). */
	@Override
	public void onRecommendation(String type, final String value) {
		// Views may only be touched on the UI thread; runOnUiThread runs the block at once when
		// already there and posts it otherwise.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.tell_friend_recommended)).setText(getString(
						R.string.tell_friend_recommended_shown, value));
				findViewById(R.id.tell_friend_recommended_by).setEnabled(false);
				findViewById(R.id.tell_friend_recommended_ok).setEnabled(false);
			}
		});
	}

	@Override
	public void onValueSet(final String value) {
		showToast(R.string.tell_friend_recommended_thanks);
		// Reusing onRecommendation with type "pn" shows the submitted number and disables the
		// input, as if the server had reported it.
		onRecommendation("pn", value);
	}

	@Override
	public void onError(String code) {
		// The error code is not shown; every failure gives the same toast.
		showToast(R.string.tell_friend_recommended_refused);
	}

	private void showToast(final int text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TellFriendActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
