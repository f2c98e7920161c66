/*
 * Receives the plan-details JSON fetched for PlanInfoActivity and fills the activity's list with
 * the plan's terms. It reads the "tp" array, takes the "n" string of each entry in order, and
 * wraps those titles in a PlanTermsAdapter. Errors are ignored.
 */
package com.dalromex.dbtel.features.plans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.dbtel.features.plans.async.PlanCallback;
import com.jalvatra.util.Logger;

/**
 * Class that runs after task that retrieves Plan details is completed.
 */
class PlanInfoCallback implements PlanCallback {

    /**
     * Reference to class containing listener.
     */
    final PlanInfoActivity activity;

    /**
     * Constructor.
     * @param planInfoActivity Parent activity.
     */
    PlanInfoCallback(PlanInfoActivity planInfoActivity) {
        activity = planInfoActivity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.debug("xxxA Single =" + result);
        try {
            List titlesList = new ArrayList();
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws if "tp" is missing or not an array, so in that case no adapter
            // is set and the exception is only printed.
            JSONArray termsArray = jsonObject.getJSONArray("tp");
            for (int i = 0; i < termsArray.length(); i++) {
                titlesList.add(termsArray.getJSONObject(i).getString("n"));
            }
            // The titles are strings, which PlanTermsAdapter.getView relies on when it casts each
            // item to CharSequence.
            PlanTermsAdapter termsAdapter = new PlanTermsAdapter(activity.context, titlesList);
            activity.setListAdapter(termsAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMsg) {
    }

}
