/*
 * Shows the bonus page in a WebView and lets it open pop-ups. onCreate sets up the layout,
 * cookies, both web view clients and the settings, and only then posts to the URL from resources.
 * BonusWebViewClient and BonusChromeClient call back through the package-visible fields
 * hasLoadError, webView and cookieSyncManager, and through onPageProgress. The back key steps
 * through the history of the topmost pop-up, or of the main view when there is none. Destroying
 * the activity asks for a balance refresh.
 */
package com.dalromex.dbtel.features.balance.bonus;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.balance.BalanceTrigger;
import com.jalvatra.util.Logger;

public class BonusGetActivity extends BaseActivity {
	protected WebView webView;
	/**
	 * BonusWebViewClient sets this when a load fails. While it is true, back is not used for web
	 * history and goes to the base class instead. It is cleared in onCreate and again in onResume.
	 */
	boolean hasLoadError;
	private ProgressBar progressBar;
	CookieSyncManager cookieSyncManager;
	private Context context;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		hasLoadError = false;
		
		// A window feature has to be requested before setContentView, which is why this comes
		// first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setupContentView();
		context = this;
		// This is created before any client exists, because BonusChromeClient calls startSync on
		// this same instance whenever a pop-up opens.
		cookieSyncManager = CookieSyncManager.createInstance(this);
		cookieSyncManager.startSync();
		CookieManager.getInstance().setAcceptCookie(true);

		webView = (WebView) findViewById(R.id.web_view_screen);

		// This has to run before any page loads, so progressBar is set by the time onPageProgress
		// is first called.
		initViews();
		webView.setWebViewClient(new BonusWebViewClient(this));
		webView.setWebChromeClient(new BonusChromeClient(this));

		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(false);
		setupCloseButton();
		setupTitle();

		String url = getString(R.string.account_bonus_get_more);
		// Sends a POST with no body to the resource URL.
		webView.postUrl(url, null);
	}

	protected void initViews() {
		findProgressBar();
	}

	private void setupTitle() {
		((TextView) findViewById(R.id.call_status))
				.setText(R.string.account_get_more_title);
	}

	/**
	 * The layout must provide every id looked up later: web_view_screen, web_progress_bar,
	 * call_status and message_notification_close_btn.
	 */
	protected void setupContentView() {
		setContentView(R.layout.webview_popup);
	}

	private void setupCloseButton() {
		((ImageView) findViewById(R.id.message_notification_close_btn))
				.setOnClickListener(createCloseListener());
	}

	private OnClickListener createCloseListener() {
		return new BonusCloseListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		

		hasLoadError = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the base teardown, the balance source is asked to refresh, so the page closing is
		// followed by a balance update.
		refreshBalance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		WebView tmpWebView = null;
		try {
			// The topmost pop-up is the last child of the main view. With no children the index is
			// -1 and the result is null. A child that is not a WebView throws, which is logged
			// here. In both cases the code falls back to the main view.
			tmpWebView = (WebView) webView.getChildAt(webView.getChildCount() - 1);
		} catch (Throwable t) {
			Logger.error("BonusGetActivity onKeyDown ", t);
		}

		if (tmpWebView == null) {
			tmpWebView = webView;
		}

		// Back walks that view's history only when it has history and no load error has been
		// flagged. Every other key, and back in the other cases, goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && tmpWebView.canGoBack() && !hasLoadError) {
			// go back in the topmost web view's history
			tmpWebView.goBack();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	

	protected void refreshBalance() {
		BalanceSource balanceSource = VippieApplication.getFeatures().getBalance();
		// When no balance source is returned, nothing is refreshed.
		if (balanceSource != null)
			balanceSource.refresh(BalanceTrigger.REFRESH);
	}

	private void findProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
	}

	/**
	 * The bar is shown when progress is below 100 and hidden at exactly 100. For example, 30 while
	 * the bar is hidden makes it visible and sets it to 30. A later 100 sets it to 100 and hides
	 * it.
	 */
	public void onPageProgress(WebView dialog, int progress,
			BonusChromeClient bonusChromeClient) {
		if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		this.progressBar.setProgress(progress);
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
