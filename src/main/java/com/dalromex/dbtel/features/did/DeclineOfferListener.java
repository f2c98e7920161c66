package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

/**
 * Keeps the number through the offer provider and then closes the dialog.
 */
class DeclineOfferListener implements DialogInterface.OnClickListener {

    final DidActivity activity;
    final DidNumber did;

    DeclineOfferListener(DidActivity activity, DidNumber did) {
        this.activity = activity;
        this.did = did;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.offerProvider
                .cancelNumber(did.number, false);
        dialog.dismiss();
    }
}
