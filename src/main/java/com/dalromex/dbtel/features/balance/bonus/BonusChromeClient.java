/*
 * Hosts pop-up windows that the bonus page opens, so they stay inside the activity. Each pop-up is
 * a new WebView added as a child of the activity's main web view, and closing a window removes the
 * last child. The same client instance is set on every pop-up, so nested pop-ups keep stacking in
 * order. Page progress from any of these views is forwarded to the activity's progress bar.
 */
package com.dalromex.dbtel.features.balance.bonus;

import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

final class BonusChromeClient extends WebChromeClient {

	final BonusGetActivity activity;

	BonusChromeClient(final BonusGetActivity aActivity) {

		activity = aActivity;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// Cookies are turned on again before the new view loads anything, so the pop-up accepts
		// cookies like the main view does.
		activity.cookieSyncManager.startSync();
		CookieManager.getInstance().setAcceptCookie(true);

		WebView newWebView;
		newWebView = new WebView(activity.getContext());
		WebSettings webSettings = newWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		newWebView.setWebChromeClient(this);
		newWebView.setWebViewClient(new BonusWebViewClient(activity));
		activity.webView.addView(newWebView);
		// The new view must be placed in the transport and the message sent. Without this, the
		// page's request to open a window gets no view. Returning true reports that a window was
		// created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public void onCloseWindow(WebView view) {

		// Pop-ups are stacked in creation order, so the last child is taken as the window that is
		// closing.
		activity.webView.removeViewAt(activity.webView.getChildCount() - 1);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.onPageProgress(view, newProgress, this);
	}

}
