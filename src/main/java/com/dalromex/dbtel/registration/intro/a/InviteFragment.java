/*
 * Shows an intro screen with HTML text naming the app, a skip button that ends the intro and an
 * offer button that opens a web link. Views are found in onCreateView. onActivityCreated caches
 * the host activity, fills the text and attaches the listeners. openOfferLink uses that cached
 * activity, so it works only after that step.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedFragment;
import com.jalvatra.util.Logger;

public class InviteFragment extends TrackedFragment {
	
	private LinearLayout offerButton, skipButton;
	private TextView infoText;
	private Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_invite, container, false);
		
		skipButton = (LinearLayout) v.findViewById(R.id.skip);
		offerButton = (LinearLayout) v.findViewById(R.id.offer);
		infoText = (TextView) v.findViewById(R.id.info_text);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.error("Fragment invite activity created");
		activity = getActivity();
		// The intro_invite string is a format pattern whose placeholder takes the app name. The
		// result is then parsed as HTML, so markup in the string shows as styled text.
		infoText.setText(Html.fromHtml(
				String.format(activity.getString(
						R.string.intro_invite),
						activity.getString(R.string.app_name))));
		setupClickListeners();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setupClickListeners() {
		skipButton.setOnClickListener(new InviteSkipListener(this));
		offerButton.setOnClickListener(new InviteOfferListener(this));
	}

	protected void openOfferLink() {
		Uri uriUrl = Uri.parse(activity.getString(R.string.intro_offer_link));
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		activity.startActivity(launchBrowser);
	}
}
