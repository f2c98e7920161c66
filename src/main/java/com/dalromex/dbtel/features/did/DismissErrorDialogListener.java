/*
 * Closes the dialog its button belongs to by dismissing it, so no cancel listener runs and nothing
 * else happens.
 */
package com.dalromex.dbtel.features.did;

import android.content.DialogInterface;

class DismissErrorDialogListener implements DialogInterface.OnClickListener {

    final DidActivity activity;

    DismissErrorDialogListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
