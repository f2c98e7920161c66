/*
 * Asks the billing service for the purchase details of the given notifications, guarded by a nonce
 * taken from the application's server. Each runRequest first fetches a transaction id
 * synchronously, registers it with PurchaseVerifier, and sends it as NONCE together with the ids.
 * Any failure to get that id is raised as a RemoteException, so BillingRequest.sendRequest treats
 * it like a lost connection to the service and calls onRemoteError.
 */
package com.dalromex.dbtel.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.ResponseStatus;
import com.dalromex.dbtel.payment.PaymentConstants;
import com.jalvatra.util.Logger;

/**
 * An outbound request to a billing service.
 */
class GetPurchaseInformationRequest extends BillingRequest {
    
	final GooglePaymentsService owner;
    final String[] notificationIds;
	/**
	 * Nonce of the latest attempt, kept so that onRemoteError can withdraw it.
	 */
	long nonce;

    public GetPurchaseInformationRequest(GooglePaymentsService owner, int startId, String[] notificationIds) {
        super(owner, startId);
    	this.owner = owner;
    	this.notificationIds = notificationIds;
    }

    @Override
    protected long runRequest() throws RemoteException {
    	nonce = fetchTransactionId();
    	PurchaseVerifier.addNonce(nonce);
        Bundle request = createBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = GooglePaymentsService.billingService.sendBillingRequest(request);
        return response.getLong("REQUEST_ID", PaymentConstants.NO_REQUEST_ID);
    }
    
	@Override
    protected void onRemoteError(RemoteException e) {
		super.onRemoteError(e);
        PurchaseVerifier.removeNonce(nonce);
    }

	/**
	 * Requires an OK status and exactly one data element. A value that is not a decimal long
	 * throws NumberFormatException, which is not a RemoteException.
	 */
	private long fetchTransactionId() throws RemoteException {
		ApiResponse response = new GetTransactionIdRequest(this).execute();
		if (!ResponseStatus.OK.equals(response.getStatus())) {
			Logger.info("BillingService.GetPurchaseInformation Cannot get TransactionId from remote server", response.getError());
			throw new RemoteException();
		}
		String[] result = response.getData();
		if (result == null || result.length != 1) {
			Logger.warn("BillingService.GetPurchaseInformation Empty transaction Id");
			throw new RemoteException();
		}
		long transactionId = Long.parseLong(result[0]);
		Logger.debug(String.format("BillingService.GetPurchaseInformation Received unique " +
				"transactionId: %d from remote server", transactionId));
		return transactionId;
	}
}
