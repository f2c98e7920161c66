/*
 * Supplies and later dismisses one progress dialog, through the DialogFactory interface, showing
 * the connecting message while an ApiRequest runs.
 */
package com.dalromex.dbtel.network;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.DialogFactory;
import com.jalvatra.util.Logger;

class ProgressDialogController implements DialogFactory {
        private ProgressDialog progressDialog;

        final ApiRequest owner;

        ProgressDialogController(final ApiRequest owner) {
                this.owner = owner;
        }

        @Override
        public Dialog createDialog(final Context context) {
                // Created lazily on the first call. Later calls return that same dialog even when
                // given a different context.
                if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(context.getString(R.string.callback_status_connecting));
                        // Not cancelable by the user, so only dismissDialog closes it.
                        progressDialog.setCancelable(false);
                }
                return progressDialog;
        }

        @Override
        public DialogInterface.OnDismissListener getOnDismissListener() {
                // No dismiss listener is supplied.
                return null;
        }

        public void dismissDialog() {
                // Does nothing if createDialog was never called.
                if (progressDialog != null) {
                        try {
                                // Any exception from dismiss is logged and swallowed, so the
                                // caller always continues.
                                progressDialog.dismiss();
                        } catch (Exception e) {
                                Logger.error("Dismissing log progress dialog failed");
                        }
                }
        }
}
