/*
 * Watches page loads in the bonus web views. A URL containing "#exit" closes the activity, a load
 * error is flagged on the activity, and every other finished page runs JavaScript that hands its
 * HTML to window.cpjs.onPageLoaded.
 */
package com.dalromex.dbtel.features.balance.bonus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatra.util.Logger;

class BonusWebViewClient extends WebViewClient {

	final BonusGetActivity activity;

	BonusWebViewClient(final BonusGetActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handle = false;
		// Returning true stops the WebView from loading the exit URL. Other URLs return false and
		// load as usual.
		if (url.contains("#exit")) {
			handle = true;
			activity.finish();
		}
		
		return handle;

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.hasLoadError = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
    	Logger.debug("w onPagefinished poszedl url: "+url);
    	// The exit check is repeated here because shouldOverrideUrlLoading is not called for every
    	// load, such as one started by postUrl.
    	if (url.contains("#exit")) {
			activity.finish();
			return;
    	}
    	// Wraps the inner HTML of the html element in head tags. It relies on the page having a
    	// window.cpjs object.
    	view.loadUrl("javascript:window.cpjs.onPageLoaded('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	}
	
	

}
