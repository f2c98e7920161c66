/*
 * Forwards a row's number to the adapter's NumberActionListener when that row's remove control is
 * clicked.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;

class RemoveClickListener implements android.view.View.OnClickListener {
	final DidNumbersAdapter adapter;
	final DidNumber number;

	RemoveClickListener(DidNumbersAdapter adapter, DidNumber number) {
		super();
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View arg0) {
		adapter.listener.onNumberSelected(number);
	}
}
