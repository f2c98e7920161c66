/*
 * Receives the outcome of a plan request: the response text on success, or the error text.
 */
package com.dalromex.dbtel.features.plans.async;

public interface PlanCallback {
	void onSuccess(String result);

	void onError(String errorMessage);
}
