/*
 * Click handler that opens the activity's order dialog, without changing any state before the
 * dialog is shown.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final DidActivity activity;

    SearchClickListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showOrderDialog();
    }
}
