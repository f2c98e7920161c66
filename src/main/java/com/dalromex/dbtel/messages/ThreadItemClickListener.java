/*
 * Opens the conversation behind a tapped row. The adapter position is looked up in the activity's
 * thread list and the result is passed to openThread; the row id is not used.
 */
package com.dalromex.dbtel.messages;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.message.Conversation;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {

	final MsgThreadsActivity activity;

	ThreadItemClickListener(MsgThreadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int position, long id) {
		final Conversation conversation = this.activity.messageThreadsList.getThreadAt(position);
		this.activity.openThread(conversation);
	}
}
