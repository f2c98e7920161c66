/*
 * Server API request that finalizes a purchase on the application's server. getRequestType creates
 * the GooglePaymentFinalize command once and caches it, so the parameters a caller sets on it are
 * the ones getRequest sends. Callers read the result from execute, because onResponse does
 * nothing.
 */
package com.dalromex.dbtel.payment.google;

import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.HttpApiRequest;

class FinalizeTransactionTask extends ApiRequest {
	
	private ApiCommand requestType;
	final GooglePaymentsService service;
	
	FinalizeTransactionTask(GooglePaymentsService service) {
		this.service = service;
	}

	@Override
	public HttpApiRequest getRequest() {
		return getRequestType();
	}

	public ApiCommand getRequestType() {
		if (requestType == null) {
            requestType = ApiCommand.GooglePaymentFinalize;
        }
        return requestType;
	}

	@Override
	public void onResponse(ApiResponse response) {
		
	}

}
