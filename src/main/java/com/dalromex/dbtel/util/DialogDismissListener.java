/*
 * Dismiss listener that first calls an optional wrapped listener and then finishes the owning
 * GlobalDialog. The finish call happens whether or not a wrapped listener was supplied, and always
 * after that listener has run.
 */
package com.dalromex.dbtel.util;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final GlobalDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;

    public DialogDismissListener(GlobalDialog dialog, DialogInterface.OnDismissListener dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
        this.dialog.finish();
    }
}
