/*
 * Click listener that ends the intro by casting the fragment's host activity to Intro, so only an
 * Intro host works.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.view.View;

import com.dalromex.dbtel.registration.intro.Intro;

class InviteSkipListener implements View.OnClickListener {
	
	final InviteFragment fragment;
	
	InviteSkipListener(InviteFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		((Intro) fragment.getActivity()).finishIntro();
	}

}
