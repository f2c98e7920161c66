/*
 * Receives the emoticon a user taps in the picker grid.
 */
package com.dalromex.dbtel.messages.widget;

import com.dalromex.dbtel.messages.Emoticon;

public interface OnEmotIconPickedListener {
    public void onEmotIconPicked(Emoticon smiley);
}
