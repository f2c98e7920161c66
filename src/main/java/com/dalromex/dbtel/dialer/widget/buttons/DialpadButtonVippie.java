package com.dalromex.dbtel.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dialpad button with custom font.
 * 
 */
public class DialpadButtonVippie extends CharacterCyclingButton
{

    public DialpadButtonVippie(Context context)
    {
        super(context);
        setCustomFont(context);
    }

    public DialpadButtonVippie(Context context, AttributeSet attr)
    {
        super(context, attr);
        setCustomFont(context);
    }

    public DialpadButtonVippie(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        setCustomFont(context);
    }

    /**
     * Sets custom font for the button, unless in edit mode. The font is cached in a static field, so it will be used for all 
     * instances of this type.
     * 
     * @param context Context to use for setting custom font
     */
    private void setCustomFont(Context context)
    {
        // Edit mode skips loading the asset font, which is not available in the layout preview.
        if (!isInEditMode()) {
            setVippieLikeFont(this);
        }
    }
}
