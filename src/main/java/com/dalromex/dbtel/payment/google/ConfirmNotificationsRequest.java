/*
 * Sends a CONFIRM_NOTIFICATIONS call with the given notification ids to the bound billing service.
 * BillingRequest.sendRequest calls runRequest and registers the returned request id for response
 * codes only when it is not negative. A response without REQUEST_ID yields NO_REQUEST_ID, which is
 * never registered.
 */
package com.dalromex.dbtel.payment.google;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalromex.dbtel.payment.PaymentConstants;

/**
 * An outbound request to a billing service.
 */
class ConfirmNotificationsRequest extends BillingRequest {
 
	final GooglePaymentsService owner;
    final String[] notificationIds;

    public ConfirmNotificationsRequest(GooglePaymentsService owner, int startId, String[] notificationIds) {
        super(owner, startId);
    	this.owner = owner;
    	this.notificationIds = notificationIds;
    }

    @Override
    protected long runRequest() throws RemoteException {
        Bundle request = createBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = GooglePaymentsService.billingService.sendBillingRequest(request);
        return response.getLong("REQUEST_ID", PaymentConstants.NO_REQUEST_ID);
    }
}
