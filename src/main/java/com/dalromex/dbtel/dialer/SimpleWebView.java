/*
 * Callers fill an intent through putUri and putZooming, and onCreate reads both extras back to set
 * up the WebView.
 */
package com.dalromex.dbtel.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;

/**
 * In-app browser for the terms, plans and help pages: loads the address given with putUri, with
 * pinch zoom when putZooming asked for it. Links open in the same view.
 */
public class SimpleWebView extends BaseActivity {

	private static final String EXTRA_URI = "extra_uri";
	private static final String EXTRA_ZOOMING = "extra_zooming";

	public static void putUri(Intent intent, String uri) {
		intent.putExtra(EXTRA_URI, uri);
	}

	public static void putZooming(Intent intent, boolean zooming) {
		intent.putExtra(EXTRA_ZOOMING, zooming);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_web_view);

		WebView webView = (WebView) findViewById(R.id.simple_web_view);
		// Set before loading, so the first page already goes through SimpleWebViewClient.
		webView.setWebViewClient(new SimpleWebViewClient(this));
		// Without the extra, zoom stays off; the zoom controls and zoom support both follow the
		// same flag.
		boolean zooming = getIntent().getBooleanExtra(EXTRA_ZOOMING, false);
		webView.getSettings().setBuiltInZoomControls(zooming);
		webView.getSettings().setSupportZoom(zooming);

		String uri = getIntent().getStringExtra(EXTRA_URI);
		// Without an address nothing is loaded and the view stays empty.
		if (uri != null) {
			webView.loadUrl(uri);
		}
	}
}
