/*
 * Runs as a started service that turns billing intents into requests to the in-app billing service
 * and into server-side finalization. handleCommand dispatches each intent by its action. Requests
 * try to send at once and otherwise wait in pendingRequests until onServiceConnected drains them.
 * The three static fields are shared with BillingRequest: billingService is the bound interface or
 * null, pendingRequests is the queue, and requestsById holds sent requests that are waiting for a
 * response code. A purchase state change is parsed by PurchaseVerifier, finalized on the
 * application's server, reported for each purchase, and confirmed back to billing only for the
 * notifications the server accepted.
 */
package com.dalromex.dbtel.payment.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.dalromex.dbtel.network.ApiResponse;
import com.dalromex.dbtel.network.ResponseStatus;
import com.dalromex.dbtel.payment.BillingResult;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles IN_APP_BILLING service binding and connectivity, as well as 
 * command execution queue
 */
public class GooglePaymentsService extends Service implements ServiceConnection {

	/**
	 * Null while unbound, after a disconnect, or after a remote error; sendRequest checks it
	 * before any call.
	 */
	static IMarketBillingService billingService;
	static LinkedList pendingRequests = new LinkedList();
	/**
	 * Keys are request ids boxed as Long; only ids of 0 or more are added, and each id is removed
	 * when its response code arrives.
	 */
	static HashMap requestsById = new HashMap();
	
	@Override
	public IBinder onBind(Intent intent) {
		// Clients cannot bind to this service; work arrives only through start intents.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleCommand(intent, startId);
	}
	
	public void handleCommand(Intent intent, int startId) {
    	// A null intent or an unknown action does nothing.
    	if (intent != null) {
	    	String action = intent.getAction();
	    	Logger.info("BillingService: handleCommand() action: " + action);
	    	if ("CONFIRM_NOTIFICATION".equals(action)) {
	    		confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
	    	} else if ("GET_PURCHASE_INFORMATION".equals(action)) {
	    		// This action carries one id, which is wrapped into a one-element array.
	    		getPurchaseInformation(startId, new String[] {intent.getStringExtra("notification_id")});
	    	} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
	    		handlePurchaseStateChanged(startId,	intent.getStringExtra("inapp_signed_data"),
	    											intent.getStringExtra("inapp_signature"));
	    	} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
	    		// A missing request id becomes -1, which never matches a stored request. A missing
	    		// response code becomes RESULT_ERROR, and fromIndex also maps out-of-range codes
	    		// to it.
	    		handleResponseCode(intent.getLongExtra("request_id", -1), 
	    							BillingResult.fromIndex(intent.getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal())));
	    	}
    	}
    }
	
	/**
	 * Returns true once binding has started; the interface itself arrives later in
	 * onServiceConnected. A refused bind or a SecurityException returns false.
	 */
	final boolean bindToBillingService() {
		try {
			boolean bindResult = bindService(
					new Intent("com.android.vending.billing.MarketBillingService.BIND"), 
					this, Context.BIND_AUTO_CREATE);
			if (bindResult) {
				return true;
			} else {
				Logger.error("Could not bind to service.");
			}
		} catch (SecurityException e) {
			Logger.error("Security exception: " + e);
		}
		return false;
	}
	
	private boolean confirmNotifications(int startId, String[] notifyIds) {
		return new ConfirmNotificationsRequest(this, startId, notifyIds).execute();
	}

	private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		return new GetPurchaseInformationRequest(this, startId, notifyIds).execute();
	}

	private void handlePurchaseStateChanged(int startId, String signedData, String signature) {
		// A null result stops all further handling of this change.
		ArrayList purchases = PurchaseVerifier.parseSignedPurchases(getBaseContext(), signedData, signature);
		if (purchases != null) {
			List<String> notifyList = finalizeTransactions(signedData, signature);
			ArrayList<String> confirmList = new ArrayList<String>();
			// Every purchase is reported, but only those whose notification id the server accepted
			// are confirmed.
			for (PurchaseRecord purchase : (ArrayList<PurchaseRecord>) purchases) {
				if (purchase.notificationId != null) {
					if (notifyList.contains(purchase.notificationId)) {
						confirmList.add(purchase.notificationId);
					}
				}
				PurchaseResultNotifier.notifyPurchaseResult(this, purchase.state, purchase.productId, 
						purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
			}
			// All accepted ids are sent in one confirmation request.
			if (!confirmList.isEmpty()) {
				confirmNotifications(startId, 
						confirmList.toArray(new String[confirmList.size()]));
			}
		}
	}
	
	private List<String> finalizeTransactions(String signedData, String signature) {
		List<String> notifyList = new ArrayList<String>();
		FinalizeTransactionTask request = new FinalizeTransactionTask(this);
		// The signed data and the signature are the two parameters of the finalize call.
		request.getRequestType().setParams(new String[] {signedData, signature});
		ApiResponse response = request.execute();
		if (ResponseStatus.OK.equals(response.getStatus())) {
			String[] result = response.getData();
			if (result != null) {
				try {
					for (String iap : result) {
						JSONObject jsonObj = new JSONObject(iap);
						String status = jsonObj.getString("status");
						String notificationId = jsonObj.getString("notificationId");
						String orderId = jsonObj.getString("orderId");
						// Status "0" marks an accepted transaction; any other status is only
						// logged, together with the server's message.
						if ("0".equals(status)) {
							notifyList.add(notificationId);
							Logger.debug(String.format("BillingService.FinalizeTransaction OK, will send notification to Google Checkout for product " +
									"orderId:%s, notificationId:%s", orderId, notificationId));
						} else {
							Logger.debug(String.format("BillingService.FinalizeTransaction FAIL, product will not notify " +
									"orderId:%s, notificationId:%s status:%s reason:%s", orderId, notificationId, status, jsonObj.getString("message")));
						}
					}
				} catch (JSONException e) {
					Logger.warn("BillingService: problem with parsing response", e);
				}
			}
		} else {
			// On a failed call the list stays empty, so no notification is confirmed.
			Logger.info("BillingService.FinalizeTransaction FAILED", response.getError());
		}
		return notifyList;
	}
	
	private void handleResponseCode(long requestId, BillingResult result) {
		// Unknown ids such as -1 find no request; the id is removed either way.
		BillingRequest request = (BillingRequest) requestsById.get(requestId);
		if (request != null) {
			request.onResult(result);
		}
		requestsById.remove(requestId);
	}

	private void processPendingRequests() {
		// Tracks the highest start id among the requests that were sent, for stopSelf.
		int maxStartId = -1;
		while (true) {
			BillingRequest request = (BillingRequest) pendingRequests.peek();
			if (request == null) {
				break;
			}
			// On a send failure the request stays at the head of the queue, a new bind is
			// attempted, and draining resumes on the next connection; the service is not stopped.
			if (!request.sendRequest()) {
				bindToBillingService();
				return;
			}
			pendingRequests.remove();
			if (maxStartId < request.getStartId()) {
				maxStartId = request.getStartId();
			}
		}
		if (maxStartId >= 0) {
			// stopSelf(int) stops the service only if maxStartId is still its latest start id, so
			// a newer start keeps it running.
			stopSelf(maxStartId);
		}
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Set before draining, because each sendRequest needs it.
		billingService = IMarketBillingService.Stub.asInterface(service);
		processPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Later requests find it null, so execute binds again and queues them.
		billingService = null;
	}
}
