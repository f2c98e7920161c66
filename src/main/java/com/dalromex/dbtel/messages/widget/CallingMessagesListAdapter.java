/*
 * Keeps all MessagesListAdapter behaviour and swaps only the incoming and outgoing row layouts for
 * the calling variants, which getView inflates through the overridden layout-id hooks.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;

import com.dalromex.dbtel.R;

public class CallingMessagesListAdapter extends MessagesListAdapter {

    public CallingMessagesListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getIncomingLayoutId() {
        return R.layout.messages_incoming_list_row_calling;
    }

    @Override
    protected int getOutgoingLayoutId() {
        return R.layout.messages_outgoing_list_row_calling;
    }
}
