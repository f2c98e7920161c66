/*
 * Supplies a dialog built for a given context, plus the listener to run when it is dismissed.
 */
package com.dalromex.dbtel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public interface DialogFactory {
    Dialog createDialog(Context context);

    DialogInterface.OnDismissListener getOnDismissListener();
}
