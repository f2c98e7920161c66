/*
 * Shows an intro screen with a skip button that ends the intro and a rates button that opens a web
 * page. onActivityCreated caches the host activity before attaching the listeners. openRatesLink
 * reads that cache to build an ACTION_VIEW intent from the intro_rates_link string.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedFragment;
import com.jalvatra.util.Logger;

public class RatesFragment extends TrackedFragment {
	
	private LinearLayout ratesButton, skipButton;
	private Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_rates, container, false);
		
		skipButton = (LinearLayout) v.findViewById(R.id.skip);
		ratesButton = (LinearLayout) v.findViewById(R.id.rates);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.error("Fragment rate activity created");
		activity = getActivity();
		setupClickListeners();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setupClickListeners() {
		skipButton.setOnClickListener(new RatesSkipListener(this));
		ratesButton.setOnClickListener(new RatesLinkListener(this));
	}
	
	protected void openRatesLink() {
		Uri uriUrl = Uri.parse(activity.getString(R.string.intro_rates_link));
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		// The system picks the app that handles the URL; the fragment itself never displays the
		// page.
		activity.startActivity(launchBrowser);
	}
}
