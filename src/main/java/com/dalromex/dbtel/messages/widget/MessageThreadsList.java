/*
 * A ListView that owns a MessageThreadsAdapter and exposes its thread operations under
 * message-named methods. On detach it drops its listeners and adapter and releases the adapter.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalromex.dbtel.util.BitmapCallback;
import com.jalvatra.message.Conversation;

import java.util.Vector;

/**
 * List view presenting message threads.
 */
public class MessageThreadsList extends ListView {
    private MessageThreadsAdapter adapter;

    public MessageThreadsList(Context context) {
        super(context);
        setupAdapter(context);
    }

    public MessageThreadsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        adapter = new MessageThreadsAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Forwarders expect the view to be attached, because onDetachedFromWindow sets the adapter to
     * null; only setImageReadyCallback checks for that.
     */
    public void insertMessages(int position, Vector messages) {
        adapter.insertThreads(position, messages);
    }

    public void clearMessages() {
        adapter.clearThreads();
    }

    public int getMessageCount() {
        return adapter.getThreadCount();
    }

    public Conversation getThreadAt(int position) {
        return (Conversation) adapter.getItem(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setImageReadyCallback(BitmapCallback callback) {
        if (adapter != null) {
            adapter.setListener(callback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setOnItemClickListener(null);
        setOnItemLongClickListener(null);
        setOnItemSelectedListener(null);
        // The list lets go of the adapter before release runs, so it makes no further calls into a
        // released adapter.
        setAdapter(null);
        
        adapter.release();
        adapter = null;
        super.onDetachedFromWindow();
    }
}
