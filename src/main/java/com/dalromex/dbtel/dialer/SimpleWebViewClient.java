/*
 * WebView client that returns false for every URL, so the WebView loads each link itself instead
 * of handing it to another app.
 */
package com.dalromex.dbtel.dialer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SimpleWebViewClient
	extends
		WebViewClient {

	final SimpleWebView owner;

	SimpleWebViewClient(SimpleWebView owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
