/*
 * Mirrors a WebView's load progress, from 0 to 100, in the fragment's progress bar, showing the
 * bar while loading and hiding it at 100.
 */
package com.dalromex.dbtel.registration.intro.b;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class WebChromeListener extends WebChromeClient {
	
	final WebIntroFragment fragment;
	
	WebChromeListener(WebIntroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// switch progress bar on or off
		if(newProgress < 100 && fragment.progressBar.getVisibility() == ProgressBar.GONE) {
			fragment.progressBar.setVisibility(ProgressBar.VISIBLE);
		}
		// update progress
		fragment.progressBar.setProgress(newProgress);
		// if finished, make progressbar gone
		if(newProgress == 100) {
			fragment.progressBar.setVisibility(ProgressBar.GONE);
		}
	}
}
