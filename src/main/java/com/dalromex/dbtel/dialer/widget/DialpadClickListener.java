/*
 * Click handler that turns a press of its view into onBackspace on the dialpad's listener, and
 * does nothing while no listener is set.
 */
package com.dalromex.dbtel.dialer.widget;

import android.view.View;

// dialpad backspace button handler
class DialpadClickListener implements View.OnClickListener
{
    final Dialpad dialpad;

    DialpadClickListener(Dialpad dialpad)
    {
        this.dialpad = dialpad;
    }

    public void onClick(View view2)
    {
        if (dialpad.listener != null)
        {
            dialpad.listener.onBackspace();
        }
    }
}
