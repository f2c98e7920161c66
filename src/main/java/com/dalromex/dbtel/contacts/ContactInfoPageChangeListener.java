/*
 * Reacts to the contact info view flow settling on a page by reloading the avatar, refreshing the
 * screen and redrawing the numbers list.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;

import com.dalromex.dbtel.widget.viewflow.OnViewScrollListener;

class ContactInfoPageChangeListener implements OnViewScrollListener {
    final ContactInfoActivity outerActivity;

    ContactInfoPageChangeListener(ContactInfoActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    @Override
    public void onViewScrolled(View scrolledView, int position) {
        outerActivity.loadAvatar();
        outerActivity.refreshAll();
        // numbersAdapter can still be null if the screen has not built it yet, and then the redraw
        // is skipped.
        if (outerActivity.numbersAdapter != null) {
            outerActivity.numbersAdapter.notifyDataSetChanged();
        }
    }
}
