/*
 * Dialog button handler that only dismisses the dialog; unlike cancel, dismiss does not fire a
 * registered cancel listener.
 */
package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DidActivity activity;

    DismissDialogListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
