/*
 * Click listener that shares on Facebook through the fragment's tellFriend helper, which must
 * already be built.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.view.View;

class FreeCallShareListener implements View.OnClickListener {
	
	final FreeCallFragment fragment;
	
	FreeCallShareListener(FreeCallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.tellFriend.shareOnFacebook();
	}
}
