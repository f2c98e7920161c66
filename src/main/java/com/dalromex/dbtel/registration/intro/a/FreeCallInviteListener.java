/*
 * Click listener that shares on Twitter through the fragment's tellFriend helper, which must
 * already be built.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.view.View;

class FreeCallInviteListener implements View.OnClickListener {
	
	final FreeCallFragment fragment;
	
	FreeCallInviteListener(FreeCallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.tellFriend.shareOnTwitter();
	}
}
