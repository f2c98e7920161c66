/*
 * Web-based top-up screen that enables cookies and JavaScript, registers a script bridge and opens
 * the recharge page with a POST of login fields taken from the settings. Popup windows the page
 * requests become child WebViews added by TopUpChromeClient, while TopUpWebViewClient sets
 * loadFailed on errors and finishes the activity on an exit URL. setLayout, setupViews and
 * onProgressChanged are hooks that TopUpPopUp overrides.
 */
package com.dalromex.dbtel.features.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.balance.BalanceTrigger;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

import org.apache.http.util.EncodingUtils;

public class TopUpActivity extends BaseActivity {

	private Context context;
	protected WebView webView;
	CookieSyncManager cookieSync;
	/**
	 * Set by TopUpWebViewClient on a load error and reset in onCreate and onResume; while it is
	 * true, the back key does not navigate history.
	 */
	boolean loadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFailed = false;

		// Window features must be requested before content is set, so this comes before setLayout.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setLayout();

		context = this;

        // Cookie syncing starts here; TopUpChromeClient starts it again through cookieSync when a
        // popup window opens.
        cookieSync = CookieSyncManager.createInstance(this);
        cookieSync.startSync();
        CookieManager.getInstance().setAcceptCookie(true);

		webView = (WebView) findViewById(R.id.web_view_screen);

		// The subclass hook runs after webView is found and before the clients are attached, so
		// overrides can bind views that later callbacks use.
		setupViews();

		webView.setWebViewClient(new TopUpWebViewClient(this) );

		WebChromeClient webChromeClient = new TopUpChromeClient(this);
		webView.setWebChromeClient(webChromeClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		TopUpJsBridge cpjs = new TopUpJsBridge(this);
		webView.addJavascriptInterface(cpjs, "cpjs");
		webView.getSettings().setAppCacheEnabled(false);

               // Both values are URL-encoded before joining, so characters such as & or = cannot
               // split the form fields.
               String postData = "login=" + StringUtils.urlEncode(VippieApplication.getSettings()
                               .getHost()) + "&password="
                               + StringUtils.urlEncode(VippieApplication.getSettings().getContact());

               // Loads the page with a POST of this body instead of a plain GET.
               webView.postUrl("https://retail.voipshop.example/osand2/RechargeMobile.aspx?config=CommonClientConfig&referrer=androidDialer",
                               EncodingUtils.getBytes(postData, "base64"));

	}

	protected void setupViews() {}

	protected void setLayout() {
		setContentView(R.layout.web_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadFailed = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Object v = null;
		WebView last = null;

		try {
			// The newest popup is the last child. With no children getChildAt returns null, and a
			// child that is not a WebView throws ClassCastException, which is caught here; both
			// cases fall back to webView.
			v = webView.getChildAt(webView.getChildCount() - 1);
			last = (WebView) v;
		} catch (Throwable e) {
			Logger.d("TopUpActivity onKeyDown ", e);
		}

		if (last == null)
			last = webView;

		// Back navigates the topmost view's history only when it can go back and no load error
		// occurred; otherwise the default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (last.canGoBack())
				&& !loadFailed) {
			last.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when the feature set has no balance source.
	 */
	protected void refreshBalance() {
		BalanceSource balanceManager = VippieApplication.getFeatures()
				.getBalance();
		if (balanceManager != null) {
			balanceManager.refresh(BalanceTrigger.REFRESH);
		}
	}

	protected void onProgressChanged(WebView view, int newProgress, TopUpChromeClient topUpChromeClient) {}
}
