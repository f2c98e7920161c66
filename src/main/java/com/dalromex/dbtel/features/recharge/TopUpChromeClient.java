/*
 * Opens popup windows that the page requests as child WebViews stacked inside the activity's main
 * WebView, and removes the topmost one when a window asks to close.
 */
package com.dalromex.dbtel.features.recharge;

import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TopUpChromeClient extends WebChromeClient {

	final TopUpActivity activity;

	TopUpChromeClient(TopUpActivity a) {
		activity = a;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
			Message msg) {
		
        activity.cookieSync.startSync();
        CookieManager.getInstance().setAcceptCookie(true);
		
		// Each popup gets the same script and window settings and shares this client, so it can
		// open further popups.
		WebView wV = new WebView(activity.getContext());
		wV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wV.getSettings().setSupportMultipleWindows(true);
		wV.getSettings().setJavaScriptEnabled(true);
		wV.setWebChromeClient(this);
		wV.setWebViewClient(new TopUpWebViewClient(activity));
			activity.webView.addView(wV);
		
		// The new view is handed back through the transport in the message, and sending the
		// message completes the window creation; returning true reports success.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
		transport.setWebView(wV);
		msg.sendToTarget();

		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		// With no children newVC is -1 and nothing is removed.
		int newVC = activity.webView.getChildCount() - 1;
		// Removes only the last child, which is the top popup window.
		if (newVC >= 0) {
			activity.webView.removeViewAt(newVC);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Forwards progress to the activity hook, which TopUpPopUp uses to drive its progress bar.
		activity.onProgressChanged(view, newProgress, this);
	}

}
