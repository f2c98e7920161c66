package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

/**
 * Removes (cancels) the number through the offer provider and then closes the dialog.
 */
class AcceptOfferListener implements DialogInterface.OnClickListener {

    final DidActivity activity;
    final DidNumber did;

    AcceptOfferListener(DidActivity activity, DidNumber did) {
        this.activity = activity;
        this.did = did;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.offerProvider
                .cancelNumber( did.number, true );
        dialog.dismiss();
    }
}
