/*
 * Handler that turns message 4 into a rate check on the dialpad and ignores other codes.
 */
package com.dalromex.dbtel.dialer.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for Dialpad events
 *
 */
class DialpadHandler extends Handler {
    
    final Dialpad dialpad;

    DialpadHandler(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void handleMessage(final Message message)
    {
        switch (message.what)
        {
            case 4:
            {
                // obj must be a String or null, or the cast throws ClassCastException.
                dialpad.checkRate((String)message.obj);
                break;
            }
        }
    }
}
