/*
 * Click listener that moves the intro on by casting the fragment's host activity to Intro and
 * calling goToNextPage.
 */
package com.dalromex.dbtel.registration.intro.b;

import android.view.View;

import com.dalromex.dbtel.registration.intro.Intro;

class WebNextListener implements View.OnClickListener {
	
	final WebIntroFragment fragment;
	
	WebNextListener(WebIntroFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		((Intro)fragment.getActivity()).goToNextPage();
	}
}
