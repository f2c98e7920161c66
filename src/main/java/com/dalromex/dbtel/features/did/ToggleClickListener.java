/*
 * Flips the numbers adapter between editable and not editable on each click.
 */
package com.dalromex.dbtel.features.did;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final DidActivity activity;

    ToggleClickListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks that come before any adapter has been assigned, which is what OffersLoadedTask
        // does, are ignored.
        if (activity.numbersAdapter != null) {
            activity.numbersAdapter.setEditable(
                    !activity.numbersAdapter.isEditable());
        }
    }
}
