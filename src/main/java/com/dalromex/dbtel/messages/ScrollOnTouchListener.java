/*
 * Touch listener that dismisses the thread-actions popup for events with action code 4. It returns
 * false in both branches, so the view still receives each event.
 */
package com.dalromex.dbtel.messages;

import android.view.MotionEvent;
import android.view.View;

class ScrollOnTouchListener
        implements View.OnTouchListener {

    final MessagesActivity activity;

    ScrollOnTouchListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != 4) {
            return false;
        }

        this.activity.dismissThreadActions();
        return false;
    }

}
