package com.dalromex.dbtel.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.dbtel.payment.BillingResult;

/**
 * Base class for billing requests. {@link #execute()} sends the request right away
 * or queues it until the billing service is bound.
 */
abstract class BillingRequest {

	private final int startId;
	protected long requestId;
	final GooglePaymentsService service;

	public BillingRequest(GooglePaymentsService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	public int getStartId() {
		return startId;
	}

	/**
	 * This returns true when the request is sent now or queued behind a successful bind. It
	 * returns false only if binding fails, and the request is then dropped.
	 */
	public boolean execute() {
		if (sendRequest()) {
			return true;
		}
        if (!service.bindToBillingService()) {
            return false;
        }
        // The request is queued after bindService so onServiceConnected can send it.
        service.pendingRequests.add(this);
        return true;
	}

	/**
	 * This returns true even for a negative request ID. Such a request is not tracked and never
	 * receives onResult.
	 */
	public boolean sendRequest() {
		if (service.billingService == null) {
			// No connection to the service.
			return false;
		} else {
			try {
				requestId = runRequest();
				if (requestId >= 0) {
					service.requestsById.put(requestId, this);
				}
				return true;
			} catch (RemoteException e) {
				onRemoteError(e);
			}
		}
		return false;
	}

	/**
	 * Invoked when there is a {@link RemoteException} sending a request to
	 * the billing service. The binding is reset so that it starts over
	 * when the next request is made.
	 */
	protected void onRemoteError(RemoteException e) {
		// Because the field is static, every later request queues until the service reconnects.
		service.billingService = null;
	}

	protected abstract long runRequest() throws RemoteException;

	/**
	 * Called with the response code for this request; subclasses may override
	 * it to execute a callback.
	 */
	protected void onResult(BillingResult result) {

	}

	/**
	 * Creates a {@link Bundle} with the request type, the API version and the
	 * package name.
	 * 
	 * @param type
	 *            a request type
	 * @return a bundle with the basic request fields
	 */
	protected Bundle createBundle(String type) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", type);
		request.putInt("API_VERSION", 2);
		request.putString("PACKAGE_NAME",
				service.getPackageName());
		return request;
	}
}
