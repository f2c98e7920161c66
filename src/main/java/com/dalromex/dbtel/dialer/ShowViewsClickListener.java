/*
 * Handles taps on the video view: it cancels any pending hide, shows the call controls, and
 * schedules them to hide again after 3 seconds.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;

import java.util.concurrent.TimeUnit;

class ShowViewsClickListener implements View.OnClickListener {
    final ActiveCallContent content;

    ShowViewsClickListener(ActiveCallContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        content.hideTimer.cancelPending();
        content.setViewsVisible(true);
        content.hideTimer.sendVisibilityDelayed(false, TimeUnit.SECONDS.toMillis(3));
    }
}
