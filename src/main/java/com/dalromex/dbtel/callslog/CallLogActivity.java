/*
 * Binds the call store from VippieApplication to a list. onResume subscribes as a CallLogListener
 * and reloads, onPause unsubscribes, and every change notification reloads the grouped entries
 * into CallLogListAdapter. A tap reaches openEntry through CallLogItemClickListener, which reads
 * the entry from the adapter field.
 */
package com.dalromex.dbtel.callslog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactInfoActivity;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogStore;

import java.util.ArrayList;

/**
 * The call log tab: the latest calls, runs of calls with one party folded into a row. A row opens
 * the contact info screen with that row's calls.
 */
public class CallLogActivity extends BaseActivity implements CallLogListener {

	private CallLogStore store;
	/**
	 * Package-private so that CallLogItemClickListener can read the tapped entry from it.
	 */
	CallLogListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calls_log);

		store = VippieApplication.getCallsLog();
		adapter = new CallLogListAdapter(this);

		ListView list = (ListView) findViewById(R.id.calls_log_list);
		list.setEmptyView(findViewById(R.id.calls_log_empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new CallLogItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		store.addListener(this);
		// Refreshing here also picks up calls logged while the screen was paused, because no
		// listener was registered during that time.
		refresh();
	}

	@Override
	protected void onPause() {
		store.removeListener(this);
		super.onPause();
	}

	@Override
	public void onChanged() {
		refresh();
	}

	private void refresh() {
		// null asks for every number; the list only redraws after notifyDataSetChanged.
		adapter.setCalls(store.getGroupedEntries(null));
		adapter.notifyDataSetChanged();
	}

	/**
	 * The contact is looked up by the row's name, and a caller not in the phonebook is shown by
	 * the number.
	 */
	final void openEntry(CallLogEntry entry) {
		// For a folded row the list holds the id of every call in the run; each element must be a
		// Long for the cast below.
		ArrayList ids = entry.getIds();
		long[] callIds = new long[ids.size()];
		for (int i = 0; i < callIds.length; i++) {
			callIds[i] = ((Long) ids.get(i)).longValue();
		}
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("extra_show_call_log", true);
		intent.putExtra("extra_call_log_ids", callIds);
		intent.putExtra("extra_call_log_login", entry.getNumber());
		intent.putExtra("extra_call_log_displayname", entry.getName());
		// This extra gets the number without the "int" prefix, unlike extra_call_log_login, which
		// keeps the raw login.
		intent.putExtra("EXTRA_NOT_A_CONTACT_NUMBER", CallLogListAdapter.getDisplayNumber(entry.getNumber()));
		startActivity(intent);
	}

	// Back is left to the tabs screen that hosts this one.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports the key as unhandled, so neither the press nor the release is
		// consumed by this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
