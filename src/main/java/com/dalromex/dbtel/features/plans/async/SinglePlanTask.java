/*
 * Requests one plan by id. It adds to the base parameters a "pm" field holding a JSON object with
 * the id, so planId 7 gives {"id":7}. If the JSON cannot be built it returns null, which makes the
 * base task answer "001" without sending anything.
 */
package com.dalromex.dbtel.features.plans.async;

import android.util.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SinglePlanTask extends PlansTask {

	protected int planId;

	public SinglePlanTask(PlanCallback planListener, int planId) {
		super(planListener);
		this.planId = planId;
	}

	@Override
	protected String getMethodName() {
		return "getPlan";
	}

	@Override
	protected List buildParams() {
		List nameValuePairs = super.buildParams();

		JSONObject json = new JSONObject();
		try {
			json.put("id", planId);
			nameValuePairs.add(new BasicNameValuePair("pm", json.toString()));
		} catch (JSONException e) {
			Log.w("Problem with parsing JSON in GetSinglePlanAsyncTask", e);
			nameValuePairs = null;
		}

		return nameValuePairs;
	}
}
