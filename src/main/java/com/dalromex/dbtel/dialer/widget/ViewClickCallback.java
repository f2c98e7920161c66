/*
 * Single-method callback used to pass a clicked view to a listener.
 */
package com.dalromex.dbtel.dialer.widget;

import android.view.View;

public interface ViewClickCallback {
    void onViewClick(View v);
}
