/*
 * Dialog button handler that cancels the dialog, which, unlike dismissing it, also fires any
 * cancel listener registered on that dialog.
 */
package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DidActivity activity;

    CancelDialogListener( DidActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int id ) {
        dialog.cancel();
    }
}
