/*
 * Turns cancelling the plan-list progress dialog into cancelling the task that owns it, so the
 * pending request stops.
 */
package com.dalromex.dbtel.features.plans.async;

import android.content.DialogInterface;

class GetPlansCancelListener implements DialogInterface.OnCancelListener {

	final GetPlansTask task;

	GetPlansCancelListener(GetPlansTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancelRequest();
	}
}
