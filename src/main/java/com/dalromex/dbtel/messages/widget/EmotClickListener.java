/*
 * Turns a tap on an emoticon grid cell into an OnEmotIconPickedListener callback. The emoticon
 * comes from the grid's own adapter, and the listener is read from the pager adapter at tap time.
 */
package com.dalromex.dbtel.messages.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dalromex.dbtel.messages.Emoticon;

class EmotClickListener implements AdapterView.OnItemClickListener {
    final EmotIconsPagerAdapter adapter;

    EmotClickListener(EmotIconsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View clickedImageView, int position, long id) {
        Emoticon emoticon = (Emoticon) parentView.getAdapter().getItem(position);
        
        OnEmotIconPickedListener listener = adapter.listener;

        if (listener != null) {
            listener.onEmotIconPicked(emoticon);
        }
    }
}
