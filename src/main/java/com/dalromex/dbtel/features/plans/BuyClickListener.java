/*
 * Handles a click on the buy row by asking for confirmation first. Confirm goes to
 * ConfirmClickListener, which starts the purchase, and Cancel goes to CancelClickListener; both
 * receive this listener so they can reach the activity.
 */
package com.dalromex.dbtel.features.plans;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener for Buy row clicks.
 */
class BuyClickListener implements View.OnClickListener {

    /*
     * Containing activity
     */
    final PlanInfoActivity activity;

    /**
     * Constructor.
     * @param planInfoActivity Containing activity.
     */
    BuyClickListener(PlanInfoActivity planInfoActivity) {
        activity = planInfoActivity;
    }

    @Override
    public void onClick(View v) {
        // Uses activity.context, which onCreate assigns before the listener is attached.
        AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(activity.context);
        confirmationDialog.setMessage("Please confirm");
        confirmationDialog.setPositiveButton("Confirm", new ConfirmClickListener(this));
        confirmationDialog.setNegativeButton("Cancel", new CancelClickListener(this));
        confirmationDialog.show();
    }
}
