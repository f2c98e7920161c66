package com.dalromex.dbtel.features.plans;

import android.content.DialogInterface;

/* Cancel Purchase click handler. */
class CancelClickListener implements DialogInterface.OnClickListener {

    /* Parent dialog. */
    final BuyClickListener parentListener;

    /* Constructor.
     * @param listener parentListener
     */
    CancelClickListener(BuyClickListener listener) {
        // The parent is kept but never used; the dialog closes by itself on click.
        parentListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
