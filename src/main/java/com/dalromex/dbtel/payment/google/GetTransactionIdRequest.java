/*
 * Server API request for a fresh transaction id, which is used as a purchase nonce. It always uses
 * the GooglePaymentId command with no parameters. Callers read the result from execute, because
 * onResponse does nothing.
 */
package com.dalromex.dbtel.payment.google;

import com.dalromex.dbtel.network.ApiCommand;
import com.dalromex.dbtel.network.ApiRequest;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.HttpApiRequest;

class GetTransactionIdRequest extends ApiRequest {
	
	final GetPurchaseInformationRequest owner;
	
	GetTransactionIdRequest(GetPurchaseInformationRequest owner) {
		this.owner = owner;
	}

	@Override
	public HttpApiRequest getRequest() {
		return getRequestType();
	}

	public ApiCommand getRequestType() {
		return ApiCommand.GooglePaymentId;
	}

	@Override
	public void onResponse(ApiResponse response) {
		
	}

}
