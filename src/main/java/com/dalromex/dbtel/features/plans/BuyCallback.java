/*
 * Handles the outcome of a plan purchase started from the confirmation dialog. On success it
 * checks that the returned plan id matches the plan shown in PlanInfoActivity, then reports
 * success, marks the plan active and asks the balance feature to refresh. On error it maps a
 * numeric code to a dialog or a toast.
 */
package com.dalromex.dbtel.features.plans;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.balance.BalanceTrigger;
import com.dalromex.dbtel.features.plans.async.PlanCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for plan buying.
 */
class BuyCallback implements PlanCallback {

    final PlanInfoActivity activity;

    /**
     * Constructor.
     * @param planInfoActivity Activity showing the plan being bought
     */
    BuyCallback(PlanInfoActivity planInfoActivity) {
        activity = planInfoActivity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int planId = object.getInt("id");
            // A response for another plan id leaves the screen unchanged.
            if (activity.planId == planId) {
                activity.showMessageDialog("Transaction has been accomplished");
                activity.buyNowText.setText(R.string.plan_info_plan_active);
                VippieApplication.getFeatures().getBalance().refresh(BalanceTrigger.REFRESH, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMsg) {
        // errorMsg must hold a decimal integer, or parseInt throws NumberFormatException; codes
        // other than 442 and 999 match no case and show nothing.
        int msg = Integer.parseInt(errorMsg);
        switch (msg) {
            case 442:
                activity.showMessageDialog(activity.getString(R.string.plan_info_not_enough_money));
                break;
            case 999:
                activity.showToast(activity.getString(R.string.plan_info_cannot_connect_with_server));
                break;
        }
    }
}
