package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dalromex.dbtel.R;

/**
 * Base layout for the smiley picker.
 */
public class EmotIconsPickerBase extends android.widget.RelativeLayout {

    /**
     * Stored here only; nothing in this class reads it.
     */
    private OnEmotIconPickedListener listener;

    public void setEmotIconPickedListener(OnEmotIconPickedListener listener) {
        this.listener = listener;
    }

    /**
     * Layout used as the content of the widget.
     * 
     * @return The resource ID of the layout file.
     */
    protected int getContentLayoutId() {
        return R.layout.messages_emot_icons_picker;
    }

    protected EmotIconsPickerBase(Context context) {
        super(context);
    }
}
