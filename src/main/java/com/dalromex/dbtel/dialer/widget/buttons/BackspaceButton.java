/*
 * Dialpad button that removes the last typed character when reset and clears all text on a long
 * press; other steps defer to DialpadTextButton.
 */
package com.dalromex.dbtel.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dialpad delete button.
 * 
 */
public class BackspaceButton extends DialpadTextButton
{
    public BackspaceButton(Context context)
    {
        super(context);
    }

    public BackspaceButton(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public BackspaceButton(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }

    @Override
    public void release()
    {
        super.release();
    };

    @Override
    public void reset()
    {
        super.reset();
        deleteLastChar();
    };

    @Override
    public void press()
    {
        super.press();
    }

    @Override
    public boolean longPressAllowed()
    {
        // The base result is discarded. A long press is always allowed here, and the text is
        // cleared as a side effect of the check itself.
        super.longPressAllowed();
        clearText();
        return true;
    };
}
