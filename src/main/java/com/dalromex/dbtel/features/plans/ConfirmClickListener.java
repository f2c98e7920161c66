/*
 * Starts the purchase when the confirm button is pressed, by running a BuyPlanTask for the
 * activity's plan id that reports to the activity's BuyCallback.
 */
package com.dalromex.dbtel.features.plans;

import android.content.DialogInterface;

import com.dalromex.dbtel.features.plans.async.BuyPlanTask;

/**
 * Confirm Purchase click handler.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    /*
     * Parent dialog.
     */
    final BuyClickListener parentListener;

    /*
     * Constructor.
     * @param buyClickListener
     */
    ConfirmClickListener(BuyClickListener buyClickListener) {
        parentListener = buyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // buyCallback, planId and context are all assigned in PlanInfoActivity.onCreate, so they
        // are set before any click arrives.
        BuyPlanTask purchaseTask = new BuyPlanTask(parentListener.activity.buyCallback, parentListener.activity.planId, parentListener.activity.context);
        purchaseTask.execute();
    }
}
