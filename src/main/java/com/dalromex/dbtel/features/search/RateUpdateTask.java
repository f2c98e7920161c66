/*
 * Fills the rate section of the add screen with the destination name, call and SMS prices and a
 * country flag. It runs when the activity's uiHandler executes it after RateLookupCallback posts
 * it. If the flag asset cannot be read, the flag view is hidden rather than left showing an older
 * image.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.features.checkrate.RateInfo;
import com.jalvatra.util.Logger;

import java.io.IOException;

class RateUpdateTask implements Runnable {
	final RateLookupCallback callback;
	final RateInfo rateInfo;

	RateUpdateTask(RateLookupCallback callback, RateInfo rateInfo) {
		this.callback = callback;
		this.rateInfo = rateInfo;
	}

	@Override
	public void run() {
		callback.parent.owner.activity.providerNameText
				.setText(rateInfo.destination);
		// With rate 0.02 and smsRate 0.05 this shows "Call 0.02$/minute" and "SMS 0.05$" on two
		// lines.
		callback.parent.owner.activity.ratesText.setText("Call "
				+ rateInfo.rate + "$/minute\nSMS " + rateInfo.smsRate + "$");
		Logger.debug("Rateinfo: " + rateInfo);
		try {
			// The asset path uses the lower-cased country code, so code "DE" loads flags/de.png.
			callback.parent.owner.activity.providerFlag
					.setImageBitmap(callback.parent.owner
							.loadAssetBitmap(String.format("flags/%s.png",
									callback.lookupId.toLowerCase())));
		} catch (IOException e) {
			Logger.error(
					"UserAddActivity sth went wrong with flag",
					e);
			callback.parent.owner.activity.providerFlag.setVisibility(View.GONE);
		}
	}
}
