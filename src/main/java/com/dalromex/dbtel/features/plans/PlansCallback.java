/*
 * Turns the Get Plans response, a JSON array of plan objects, into PlanItem instances and shows
 * them in PlansActivity's list. The short keys of each object are copied onto one PlanItem, and
 * the resulting list backs a new PlansAdapter stored on the activity. The activity's item click
 * listener is then attached so that choosing a row opens the plan details. Errors are ignored.
 */
package com.dalromex.dbtel.features.plans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalromex.dbtel.features.plans.async.PlanCallback;
import com.jalvatra.util.Logger;

/*
 * Callback class for Get Plans task.
 */
class PlansCallback implements PlanCallback {

    /*
     * Containing activity.
     */
    final PlansActivity activity;

    /*
     * Constructor. 
     * @param plansActivity Parent activity.
     */
    PlansCallback(PlansActivity plansActivity) {
        activity = plansActivity;
    }

    @Override
    public void onSuccess(String result) {

        try {
            ArrayList plansList = new ArrayList();
            JSONArray plansArray = new JSONArray(result);
            Logger.debug("dupa response: " + result);
            
            // Every key is read with a strict getter, so one entry with a missing field or a wrong
            // type aborts the whole parse and the list is left as it was.
            for (int i = 0; i < plansArray.length(); i++) {
                PlanItem plan = new PlanItem();
                JSONObject planJSON = plansArray.getJSONObject(i);
                plan.setName(planJSON.getString("n"));
                plan.setDescription(planJSON.getString("ds"));
                plan.setId(planJSON.getInt("id"));
                plan.setPeriodCount(planJSON.getInt("pn"));
                plan.setBasePrice(planJSON.getDouble("pc"));
                plan.setPrice(planJSON.getDouble("sc"));
                plan.setActive(planJSON.getBoolean("a"));
                plan.setAvailable(planJSON.getBoolean("av"));
                plan.setExpiry(planJSON.getString("ex"));
                plansList.add(plan);
            }

            // A new adapter is built on each successful load, and PlansActivity loads again in
            // every onResume, so returning to the screen replaces the list.
            activity.plansAdapter = new PlansAdapter(plansList, activity.context);
            activity.setListAdapter(activity.plansAdapter);
            // onItemClick casts getListAdapter().getItem to PlanItem, which matches the adapter
            // set just above.
            activity.getListView().setOnItemClickListener(activity.itemClickListener);

        } catch (JSONException e) {
            Logger.error("Error while parsing response Plan JSON", e);
        }
    }

    @Override
    public void onError(String errorMsg) {
    }

}
