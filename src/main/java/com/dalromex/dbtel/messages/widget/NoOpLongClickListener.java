/*
 * Returning false leaves every long click unconsumed, so Android treats it as not handled here.
 */
package com.dalromex.dbtel.messages.widget;

import android.view.View;

class NoOpLongClickListener implements View.OnLongClickListener {
    final MessagesListAdapter adapter;

    NoOpLongClickListener(MessagesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
