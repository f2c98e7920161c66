/*
 * Fetches the plan list with the method name "getPlans" and shows a progress dialog while the
 * request runs. The dialog can be cancelled with back but not by touching outside it, and
 * cancelling it calls cancelRequest through GetPlansCancelListener. When a result arrives, the
 * dialog is dismissed before the base handling passes the result to the callback.
 */
package com.dalromex.dbtel.features.plans.async;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalromex.dbtel.R;

public class GetPlansTask extends PlansTask {

	private ProgressDialog progressDialog;
	private Context context;

	public GetPlansTask(PlanCallback planListener, Context context) {
		super(planListener);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new GetPlansCancelListener(this));
		progressDialog.setMessage(context
				.getString(R.string.profile_progress_message));
		progressDialog.show();
	}

	protected void cancelRequest() {
		// Cancels with interruption allowed; a cancelled AsyncTask does not call onPostExecute, so
		// handleResult is not reached.
		this.cancel(true);
	}

	@Override
	protected void handleResult(String result) {
		progressDialog.dismiss();
		super.handleResult(result);
	}

	@Override
	protected String getMethodName() {
		return "getPlans";
	}
}
