/*
 * Adapter for the multi-call list: it holds the current call array, inflates or recycles row
 * views, and hands each row to a shared CallRowRenderer. That renderer's avatar cache is an
 * AvatarLoadListener, which notifies this adapter when images arrive.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.contacts.AsyncImageLoader;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;

class CallsListAdapter extends BaseAdapter {

	/**
	 * Field initializers run before the constructor body, so this exists when rowRenderer is
	 * built; it reads contactsLoader, activity and handler only later, on a miss.
	 */
	private final AvatarLoadListener avatarListener = new AvatarLoadListener(this);
	private final CallRowRenderer rowRenderer;
	private LayoutInflater inflater;
	private CallInfo[] calls;
	private SipEngine sipClient;
	private SipClient sipAccount;
	AsyncImageLoader contactsLoader;
	Activity activity;
	Handler handler;

	public CallsListAdapter(Context ctx, SipEngine sipClient, SipClient sipAccount, AsyncImageLoader contactsLoader, Activity act, Handler handler) {
		inflater = LayoutInflater.from(ctx);
		this.sipClient = sipClient;
		this.sipAccount = sipAccount;
		this.contactsLoader=contactsLoader;
		this.activity=act;
		this.handler=handler;
		rowRenderer = new CallRowRenderer(ctx, sipClient, sipAccount, avatarListener);
	}

	public void setCalls(CallInfo[] calls) {
		this.calls = calls;
	}

	public int getCount() {
		// A null array counts as zero rows.
		return (calls != null) ? calls.length : 0;
	}

	public Object getItem(int position) {
		return calls[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View retView, ViewGroup parent) {
		CallRowViewHolder row;

		if (retView == null) {
			// The holder travels with the view as its tag, so a recycled view brings back its
			// looked-up widgets and action dispatcher.
			retView = inflater.inflate(R.layout.new_calling_calls_list_entry, null);
			row = new CallRowViewHolder();
			retView.setTag(row);
		} else {
			row = (CallRowViewHolder) retView.getTag();
		}

		CallInfo call = calls[position];
		rowRenderer.renderRow(call, retView, row);

		return retView;
	}
}
