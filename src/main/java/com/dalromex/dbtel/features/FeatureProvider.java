/*
 * Lists the getters through which callers obtain each feature service: balance, call rates,
 * callback, payment, activation and geolocation. Only payment takes a Context, so an
 * implementation can build it with one.
 */
package com.dalromex.dbtel.features;

import android.content.Context;

import com.dalromex.dbtel.activation.ActivationStrategy;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.callback.CallbackService;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.geolocation.GeolocationReceiver;
import com.dalromex.dbtel.payment.PaymentHandler;

public interface FeatureProvider {

	BalanceSource getBalance();

	RateChecker getCalls();

	CallbackService getDataService();

	PaymentHandler getPayment(Context context);

	ActivationStrategy getActivation();

	GeolocationReceiver getGeolocation();

}
