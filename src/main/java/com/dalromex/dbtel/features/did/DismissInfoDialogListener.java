/*
 * Because it calls dismiss rather than cancel, closing through this button bypasses any
 * OnCancelListener set on the dialog.
 */
package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

/**
 * This listener does nothing but dismiss the dialog.
 */
class DismissInfoDialogListener implements DialogInterface.OnClickListener {

    final DidActivity activity;

    DismissInfoDialogListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
