/*
 * Buys a plan by reusing the single-plan request with the method name "buyPlan". A progress dialog
 * is shown before the request runs and hidden when the response arrives. A purely numeric response
 * goes to onError as an error code, and any other text goes to onSuccess.
 */
package com.dalromex.dbtel.features.plans.async;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

public class BuyPlanTask extends SinglePlanTask {

	private ProgressDialog progressDialog;
	private Context context;

	public BuyPlanTask(PlanCallback planListener, int planId, Context context) {
		super(planListener, planId);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, null,
				context.getString(R.string.please_wait));
	}

	@Override
	protected String getMethodName() {
		return "buyPlan";
	}

	@Override
	protected void handleResult(String result) {
		// Hide the progress dialog
		progressDialog.hide();

		// An empty response is replaced by "999", which the numeric check below sends to onError.
		if (StringUtils.isEmpty(result)) {
			result = "999";
		}

		Logger.debug("xxxA Buy result is =" + result);

		// A purely numeric result is an error code
		if (listener != null) {
			if (!isNumeric(result)) {
				listener.onSuccess(result);
			} else {
				listener.onError(result);
			}
		}
	}

	private boolean isNumeric(String str) {
		return str.matches("\\d+");
	}
	
}
