/*
 * Base class for intro pages that each show one web page with a progress bar and a next button.
 * Subclasses supply only a page number and a URL. onActivityCreated sets the button label and
 * listener, loads the URL into the WebView, and then installs the WebChromeListener that drives
 * the progress bar. All views are looked up in onCreateView, which must run first.
 */
package com.dalromex.dbtel.registration.intro.b;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedFragment;
import com.jalvatra.util.Logger;

@SuppressLint("ValidFragment")
public abstract class WebIntroFragment extends TrackedFragment {

	private LinearLayout nextButton;
	private WebView webView;
	private ImageView dots;
	private TextView nextLabel;
	private String pageUrl;
	/**
	 * Package-visible so that WebChromeListener can show it, update it and hide it.
	 */
	ProgressBar progressBar;
	
	/**
	 * Returns page number.
	 */
	public abstract int getPageNumber();
	/**
	 * Returns page URL.
	 */
	public abstract String getPageUrl();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.intro_web, container, false);
		
		nextLabel = (TextView) v.findViewById(R.id.go);
		webView = (WebView) v.findViewById(R.id.view);
		nextButton = (LinearLayout) v.findViewById(R.id.skip);
		dots = (ImageView) v.findViewById(R.id.dots);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
 
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.error("Fragment rate activity created");
		updateNextButton();
		loadPage();
		setupWebChromeClient();
		super.onActivityCreated(savedInstanceState);
	}

	private void loadPage() {
		pageUrl = getPageUrl();
		webView.loadUrl(pageUrl);
	}
	
	private void updateNextButton() {
		int pageNo = getPageNumber();
		// Page 1 shows the end label; every other page number shows the next label.
		if(pageNo == 1) {
			nextLabel.setText(R.string.intro_end);
		} else {
			nextLabel.setText(R.string.intro_next);
		}
		// Whatever the label reads, a click always asks the Intro host to go to the next page.
		nextButton.setOnClickListener(new WebNextListener(this));
	}
	
	private void setupWebChromeClient() {
		webView.setWebChromeClient(new WebChromeListener(this));
	}
}
