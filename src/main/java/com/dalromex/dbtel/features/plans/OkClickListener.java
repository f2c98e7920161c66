/*
 * Handles the OK button of the activity's message dialogs; pressing it does nothing beyond the
 * dialog closing.
 */
package com.dalromex.dbtel.features.plans;

import android.content.DialogInterface;

/**
 * OK button-click handler.
 */
class OkClickListener implements DialogInterface.OnClickListener {

    final PlanInfoActivity activity;

    OkClickListener(PlanInfoActivity planInfoActivity) {
        activity = planInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
