/*
 * On confirmation, starts buying the offer and area captured when the dialog was built, then
 * dismisses the dialog. buyNumber only starts a thread, so the request does not hold up the
 * dismissal.
 */
package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

class OrderConfirmListener implements DialogInterface.OnClickListener {
	final DidActivity activity;
	final DidOffer offer;
	final AreaOffer area;

	OrderConfirmListener(DidActivity activity, DidOffer offer, AreaOffer area) {
		super();
		this.activity = activity;
		this.offer = offer;
		this.area = area;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.offerProvider.buyNumber(offer, area);
		dialog.dismiss();
	}
}
