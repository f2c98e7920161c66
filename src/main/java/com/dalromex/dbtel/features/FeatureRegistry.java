/*
 * Process-wide singleton implementing FeatureProvider. The constructor builds the balance source,
 * rate checker, callback service, activation strategy and geolocation receiver once, and the
 * getters hand back those same instances. Each of the first four is chosen by a switch on a
 * constant. The payment handler is the exception: it needs a Context, so it is requested on the
 * first getPayment call rather than in the constructor.
 */
package com.dalromex.dbtel.features;

import android.content.Context;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.activation.ActivationStrategy;
import com.dalromex.dbtel.activation.ActivityActivationStrategy;
import com.dalromex.dbtel.activation.NoActivationStrategy;
import com.dalromex.dbtel.features.balance.ApiBalanceSource;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.balance.PortaBalanceSource;
import com.dalromex.dbtel.features.balance.ResellerBalanceSource;
import com.dalromex.dbtel.features.balance.VippieBalanceSource;
import com.dalromex.dbtel.features.balance.VpsBalanceSource;
import com.dalromex.dbtel.features.callback.CallbackManager;
import com.dalromex.dbtel.features.callback.CallbackService;
import com.dalromex.dbtel.features.callback.XmlCallbackService;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.checkrate.ResellerRateChecker;
import com.dalromex.dbtel.features.checkrate.VippieRateChecker;
import com.dalromex.dbtel.features.checkrate.VpsRateChecker;
import com.dalromex.dbtel.features.checkrate.WsRateChecker;
import com.dalromex.dbtel.features.geolocation.GeolocationReceiver;
import com.dalromex.dbtel.payment.PaymentHandler;

public class FeatureRegistry implements FeatureProvider {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static FeatureRegistry instance = null;

	private BalanceSource balance;
	private RateChecker calls;
	private CallbackService dataService;
	private PaymentHandler payments;
	private ActivationStrategy activation;
	private GeolocationReceiver geolocation;

	public static FeatureRegistry getInstance() {
		// Locking on the class lets concurrent first calls build only one registry, whose
		// constructor creates every service.
		synchronized (FeatureRegistry.class) {
			if (instance == null) {
				instance = new FeatureRegistry();
			}
		}
		return instance;
	}

	private FeatureRegistry() {
		balance = createBalance();
		calls = createCalls();
		dataService = createDataService();
		activation = createActivation();
		geolocation = new GeolocationReceiver();
	}

	@Override
	public GeolocationReceiver getGeolocation() {
		return geolocation;
	}

	@Override
	public BalanceSource getBalance() {
		return balance;
	}

	@Override
	public RateChecker getCalls() {
		return calls;
	}

	@Override
	public CallbackService getDataService() {
		return dataService;
	}

	@Override
	public PaymentHandler getPayment(Context context) {
		// Built on demand because it needs a Context, so the argument only matters while payments
		// is null. Because createPayment returns null, every call repeats the creation and returns
		// null.
		if (payments == null) {
			payments = createPayment(context);
		}
		return payments;
	}

	@Override
	public ActivationStrategy getActivation() {
		return activation;
	}

	private BalanceSource createBalance() {
		// There is no default branch, so a constant matching no case returns null. The constant 5
		// yields VippieBalanceSource; case 1 would also need the SIP manager's VPS client during
		// construction.
		BalanceSource source = null;
		// fixed variant; the other cases are unused
		switch (5) {
		case 1:
			source = new VpsBalanceSource(VippieApplication.getSipManager().getVpsClient());
			break;
		case 2:
			source = new ResellerBalanceSource();
			break;
		case 3:
			source = new ApiBalanceSource();
			break;
		case 4:
			source = new PortaBalanceSource();
			break;
		case 5:
			source = new VippieBalanceSource();
			break;
		}
		return source;
	}

	private RateChecker createCalls() {
		// The constant 4 yields VippieRateChecker; as with the balance source, a constant matching
		// no case leaves null.
		RateChecker result = null;
		// fixed variant; the other cases are unused
		switch (4) {
		case 1:
			result = new VpsRateChecker(VippieApplication.getSipManager().getVpsClient());
			break;
		case 2:
			result = new ResellerRateChecker();
			break;
		case 3:
			result = new WsRateChecker();
			break;
		case 4:
			result = new VippieRateChecker();
			break;
		}
		return result;
	}

	private CallbackService createDataService() {
		// The constant 1 yields CallbackManager, and a constant matching no case returns null.
		CallbackService result = null;
		// fixed variant; the other cases are unused
		switch (1) {
		case 1:
			result = new CallbackManager();
			break;
		case 2:
			result = new XmlCallbackService();
			break;
		}
		return result;
	}

	private static PaymentHandler createPayment(Context context) {
		return null;
	}

	private ActivationStrategy createActivation() {
		// The default branch assigns the final variable on every path, so the constant 0 yields
		// NoActivationStrategy.
		final ActivationStrategy result;
		// fixed variant; the other case is unused
		switch (0) {
		case 1:
			result = new ActivityActivationStrategy();
			break;
		default:
			result = new NoActivationStrategy();
		}
		return result;
	}

}
