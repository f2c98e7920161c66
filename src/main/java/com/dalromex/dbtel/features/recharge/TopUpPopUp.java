/*
 * Popup form of the top-up screen, with its own layout, a close button, a title and a progress bar
 * that follows page loading. super.onCreate calls the overridden setLayout and setupViews, so the
 * popup layout and progress bar are in place before the web clients are attached. When the popup
 * is destroyed it asks for a balance refresh.
 */
package com.dalromex.dbtel.features.recharge;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

public class TopUpPopUp extends TopUpActivity {

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bindCloseButton();
		setTitleText();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshBalance();
	}

	@Override
	protected void setupViews() {
		// Bound before delegating, so progressBar is set before the base onCreate attaches the
		// chrome client that reports progress.
		bindProgressBar();
		super.setupViews();
	}

	private void bindProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
	}

	@Override
	protected void onProgressChanged(WebView view, int newProgress, TopUpChromeClient topUpChromeClient) {
		// At 40 the bar is shown if hidden and set to 40; at 100 it is set to 100 and then hidden.
		if (newProgress < 100) {
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		progressBar.setProgress(newProgress);

		if (newProgress == 100) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void setTitleText() {
		TextView textView = (TextView) findViewById(R.id.call_status);
		textView.setText(R.string.recharge_title);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.webview_popup);
	}

	private void bindCloseButton() {
		ImageView imageView = (ImageView) findViewById(R.id.message_notification_close_btn);
		imageView.setOnClickListener(createCloseListener());
	}

	private View.OnClickListener createCloseListener() {
		return new CloseClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.b("can go back?");
		// Only the main webView's history is checked here; when it cannot go back, the base
		// handling tries the last popup and checks loadFailed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
			Logger.e("go back");
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
