/*
 * Click listener that makes the owning InviteFragment open its offer link through an ACTION_VIEW
 * intent.
 */
package com.dalromex.dbtel.registration.intro.a;

import android.view.View;

class InviteOfferListener implements View.OnClickListener {
	
	final InviteFragment fragment;
	
	InviteOfferListener(InviteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openOfferLink();
	}
}
