/*
 * Web client shared by the main and popup WebViews: an exit marker in a URL finishes the activity,
 * load errors set loadFailed, and every other finished page is handed to the cpjs bridge.
 */
package com.dalromex.dbtel.features.recharge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatra.util.Logger;

class TopUpWebViewClient extends WebViewClient {

	final TopUpActivity activity;

	TopUpWebViewClient(TopUpActivity a) {
		activity = a;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.contains("#exit")){
			activity.finish();
			return true;
		}
		// Other URLs load inside the WebView itself.
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.loadFailed = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.b("w onPagefinished poszedl url: " + url);
		if(url.contains("#exit")){
			activity.finish();	
		} else {
			// Sends the page's html element content, wrapped in head tags, to the bridge's
			// onPageLoaded through a script URL.
			view.loadUrl("javascript:window.cpjs.onPageLoaded('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}
	}

}
