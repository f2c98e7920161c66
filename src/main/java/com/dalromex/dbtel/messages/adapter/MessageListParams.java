/*
 * Holds the context, handler and adapter for one message list. Its fields are package-visible, so
 * row classes and tasks read them directly.
 */
package com.dalromex.dbtel.messages.adapter;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

public class MessageListParams {
    Context context;
    Handler handler;
    BaseAdapter adapter;

    public MessageListParams(
            Context context, Handler handler, BaseAdapter adapter) {
        this.context = context;
        this.handler = handler;
        this.adapter = adapter;
    }

}
